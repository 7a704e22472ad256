package com.music.zaycevtutnet;

/**
 * Declares an empty package-private class that holds no state and defines no behavior.
 */
class Placeholder {
}

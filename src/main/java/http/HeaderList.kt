package http

/** Header names at even indexes, each followed by its value. */
class HeaderList(val namesAndValues: Array<String>)

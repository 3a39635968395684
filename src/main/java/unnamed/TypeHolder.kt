package unnamed

import com.google.gson.reflect.TypeToken

/** Captures a generic type for Gson from an anonymous subclass: Gson's own TypeToken. */
typealias TypeHolder<T> = TypeToken<T>

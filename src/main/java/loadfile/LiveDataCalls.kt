package loadfile

import all.documentreader.filereader.office.viewer.utils.UnPeekLiveData

/** The short name under which [HandleWhenAddedNewFileLambda] posts a value (from any thread). */
internal fun <T> UnPeekLiveData<T>.i(value: T) = postValue(value)

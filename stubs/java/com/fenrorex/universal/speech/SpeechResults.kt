// Stand-in for the maker's base framework library: speech recognition results.
package com.fenrorex.universal.speech

/** A final recognition result. */
class RecognitionResult(val text: String?)

/** A partial result while speech goes on. */
class InterimRecognizeResult(val text: String?)

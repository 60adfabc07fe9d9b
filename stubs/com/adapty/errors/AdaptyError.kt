// Stand-in for the Adapty service's error type (not served here).
package com.adapty.errors

class AdaptyError(message: String) : Exception(message)

/*
 * Exceptions for a banner request that lacks its ad id or size, or has a malformed id.
 */
package io.r2b2.error.exception

class R2b2AdIdNotProvidedException : Exception("Server parameter \"parameter\" is missing")

class InvalidR2b2AdIdFormatException(serverParameter: String) : Exception("Malformed ad id: $serverParameter")

class AdSizeNotProvidedException : Exception("Ad size is missing")

/*
 * An IllegalStateException whose message says the adapter is not initialized.
 */
package io.r2b2.error.fatal

class DeviceInfoUtilsNotInitializedException : IllegalStateException("Adapter is not initialized")

/*
 * Describes a serializable record of a client build, its runtime and its module set.
 */
package com.jetbrains.codeWithMe.distribution

/**
 * Properties with default values may be left out of serialized input. The two properties
 * deprecated at ERROR level still serialize, but any Kotlin source that reads them fails to
 * compile.
 */
@kotlinx.serialization.Serializable()
data class ClientJreSpec(val productCode: String, val buildNumber: String, @kotlin.Deprecated(level = DeprecationLevel.ERROR, message = "Do not use, only compatibleClientUrl defines a unique ID for client") val clientUrl: String, val jbrVersion: String?, @kotlin.Deprecated(level = DeprecationLevel.ERROR, message = "Do not use, only compatibleJreUrl defines a unique ID for jre") val jreUrl: String?, val modules: kotlin.collections.Set<com.jetbrains.codeWithMe.distribution.Capability>, val artifacts: kotlin.collections.List<com.jetbrains.codeWithMe.distribution.ArtifactEntry>? = null, val launchArgs: String? = null, val agentArgs: String? = null)

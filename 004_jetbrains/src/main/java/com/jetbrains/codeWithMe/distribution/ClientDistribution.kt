/*
 * Holds a serializable description of one client distribution, with its product and build,
 * optional client, JRE, SDK, supplemental and extra artifacts, platform, access settings, feature
 * set, agent options and download token, several of which are encoded through custom serializers.
 */
package com.jetbrains.codeWithMe.distribution

import kotlinx.serialization.Serializable

/**
 * Properties with default values may be absent when decoding, but the others, including the
 * deprecated clientUrl and jreUrl, must be present. Because those two carry ERROR-level
 * deprecation, Kotlin code cannot read them; compatibleClientUrl and compatibleJreUrl are the
 * identifiers to use.
 */
@Serializable
data class ClientDistribution(
  val productCode: String,
  val buildVersion: String,
  @Serializable(ArtifactSerializer::class)
  val clientArtifact: Artifact? = null,
  @Serializable(ArtifactSerializer::class)
  val jreArtifact: Artifact? = null,
  val compatibleClientUrl: String,
  @Deprecated("Do not use, only compatibleClientUrl defines a unique ID for client", level = DeprecationLevel.ERROR)
  val clientUrl: String,
  val compatibleJreUrl: String?,
  @Deprecated("Do not use, only compatibleJreUrl defines a unique ID for jre", level = DeprecationLevel.ERROR)
  val jreUrl: String?,
  @Serializable(PlatformInfoSerializer::class)
  val platform: PlatformInfo? = null,
  val extraArtifacts: List<@Serializable(ArtifactSerializer::class) Artifact>,
  @Serializable(ArtifactSerializer::class)
  val supplementalArtifact: Artifact? = null,
  @Serializable(OptionSerializers::class)
  val updateInfo: AccessSettings? = null,
  val features: Set<Capability>,
  val agentOptions: String? = null,
  val downloadToken: String? = null,
  @Serializable(ArtifactSerializer::class)
  val sdkArtifact: Artifact? = null
)

/*
 * Holds one session's settings as a kotlinx-serializable record whose Artifact values, including
 * each element of items, pass through ArtifactSerializer.
 */
package com.jetbrains.codeWithMe.distribution

import kotlinx.serialization.Serializable

/**
 * Only name, key, kindRef, source and target lack defaults, so decoding requires them; any other
 * omitted property becomes null, or false for enabled.
 */
@Serializable
data class SessionConfig(
    val name: String,
    val key: String,
    val kindRef: ConnectionKind,
    val description: String? = null,
    val label: String? = null,
    @Serializable(ArtifactSerializer::class)
    val source: Artifact,
    @Serializable(ArtifactSerializer::class)
    val target: Artifact,
    val enabled: Boolean = false,
    val items: List<
        @Serializable(ArtifactSerializer::class)
        Artifact
    >? = null,
    @Serializable(ArtifactSerializer::class)
    val fallback: Artifact? = null,
    @Serializable(OptionSerializers::class)
    val options: AccessSettings? = null,
    val tags: Set<Capability>? = null,
    val flag: Boolean? = null,
    val hint: String? = null,
    val properties: Map<String, String>? = null,
    val alias: String? = null,
    val extra: Boolean? = null
)

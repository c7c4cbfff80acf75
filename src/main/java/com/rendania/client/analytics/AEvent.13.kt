package com.rendania.client.analytics

// Holds the Transcode event variants (Begin, Error, ExceptionThrown, NoOutput, NotAVideo and
// Success), each passing its fields to the Transcode constructor as event properties.
sealed class AEvent(
    public val category: String,
    public val name: String,
    public val target: ATarget,
    public val props: Map<String, Any?>? = null
) {

    /**
     * The private constructor means only the variants nested here can extend Transcode. All of
     * them share category "Transcode" and the UXAndTechEvent target.
     */
    public sealed class Transcode private constructor(
        name: String,
        props: Map<String, Any?>? = null
    ) : AEvent("Transcode", name, ATarget.UXAndTechEvent, props) {
        public data class Begin(
            public val localPath: String
        ) : Transcode("Begin", mapOf("localPath" to localPath))

        /**
         * Null inputs are replaced with 0, "" or 0L, so this map never holds a null value even
         * though its type allows one.
         */
        public data class Success(
            public val localPath: String,
            public val inputFileSize: String?,
            public val inputMediaFormat: String?,
            public val inputCodecs: String?,
            public val transcodeCommand: String?,
            public val duration: Long?
        ) : Transcode(
            "Success",
            mapOf(
                "localPath" to localPath,
                "inputFileSize" to (inputFileSize ?: 0),
                "inputMediaFormat" to (inputMediaFormat ?: ""),
                "inputCodecs" to (inputCodecs ?: ""),
                "transcodeCommand" to (transcodeCommand ?: ""),
                "duration" to (duration ?: 0L)
            )
        )

        public data class NotAVideo(
            public val localPath: String
        ) : Transcode("NotAVideo", mapOf("localPath" to localPath))

        public data class NoOutput(
            public val localPath: String
        ) : Transcode("NoOutput", mapOf("localPath" to localPath))

        public data class ExceptionThrown(
            public val localPath: String,
            public val message: String
        ) : Transcode("ExceptionThrown", mapOf("localPath" to localPath, "message" to message))

        /**
         * Uses the same defaults as Success. A null inputFileSize is sent as the Int 0, while a
         * present one stays a String, so that property's type differs by case. A null cancelled
         * becomes false, so an unknown value reads as not cancelled.
         */
        public data class Error(
            public val localPath: String,
            public val inputFileSize: String?,
            public val inputMediaFormat: String?,
            public val inputCodecs: String?,
            public val transcodeCommand: String?,
            public val count: Int,
            public val code: Int,
            public val duration: Long?,
            public val cancelled: Boolean?,
            public val logs: String
        ) : Transcode(
            "Error",
            mapOf(
                "localPath" to localPath,
                "inputFileSize" to (inputFileSize ?: 0),
                "inputMediaFormat" to (inputMediaFormat ?: ""),
                "inputCodecs" to (inputCodecs ?: ""),
                "transcodeCommand" to (transcodeCommand ?: ""),
                "count" to count,
                "code" to code,
                "duration" to (duration ?: 0L),
                "cancelled" to (cancelled ?: false),
                "logs" to logs
            )
        )

    }

}

package com.rendania.client.analytics

/**
 * Sealed, so every event is one of the subclasses below, and a `when` over AEvent must cover them
 * all.
 */
sealed class AEvent {
    /**
     * Every Welcome event is recorded with source "Welcome" and target UXEvent, and only the event
     * name and props differ.
     */
    sealed class Welcome(eventName: String, props: Map<String, Any?>? = null) :
        AEvent(
            source = "Welcome",
            eventName = eventName,
            target = ATarget.UXEvent,
            props = props,
        ) {
        /**
         * Events with no props are singletons and leave props null, not an empty map.
         */
        object View : Welcome("View")

        class SignInComplete(
            analyticSource: String,
        ) : Welcome("SignInComplete", mapOf("source" to analyticSource))

        /**
         * The user-facing text goes under "errorMessage" and the log text under "error", so
         * swapping the arguments swaps the recorded fields.
         */
        class SignInError(
            userMessage: String,
            logMessage: String,
        ) : Welcome(
                "SignInError",
                mapOf(
                    "errorMessage" to userMessage,
                    "error" to logMessage,
                ),
            )

        object ViewSignIn : Welcome("ViewSignIn")

        class ViewSignUp(
            analyticSource: String,
        ) : Welcome("ViewSignUp", mapOf("source" to analyticSource))

        class SignUpAlreadyHaveAccount(
            source: String,
        ) : Welcome("SignUpAlreadyHaveAccount", mapOf("source" to source))

        class SignUpComplete(
            analyticSource: String,
        ) : Welcome("SignUpComplete", mapOf("source" to analyticSource))

        /**
         * Same "errorMessage"/"error" split as SignInError, plus the source.
         */
        class SignUpError(
            analyticSource: String,
            userMessage: String,
            logMessage: String,
        ) : Welcome(
            "SignUpError",
            mapOf(
                "source" to analyticSource,
                "errorMessage" to userMessage,
                "error" to logMessage
            ),
        )

        class SignUpPasswordFirstFocus(analyticSource: String) :
            Welcome("SignUpPasswordFirstFocus", mapOf("source" to analyticSource))

        /**
         * [numberPasswordErrors] the number of times the password field had errors
         * [elapsedTime] number of milliseconds in the screen where the password view was visible
         * [analyticSource] the analytic source context from where a sign up was initiated
         */
        class SignUpClicked(
            numberPasswordErrors: Int,
            elapsedTime: Long,
            analyticSource: String,
        ) : Welcome(
            "SignUpClicked",
            mapOf(
                "numberPasswordErrors" to numberPasswordErrors,
                "timeElapsedForPasswordInputMillis" to elapsedTime,
                "source" to analyticSource,
            ),
        )

        /**
         * * score
         * * guessesLog10
         * * errorMessage
         * * numberPasswordErrors: the number of times (attempts) the password field had errors
         * * timeElapsedMillis: number of milliseconds in the screen where the password view was visible
         * * source
         */
        class SignUpPasswordError(
            score: Int?,
            guessesLog10: Double?,
            errorMessage: String,
            numberPasswordErrors: Int,
            timeElapsed: Long,
            analyticSource: String,
        ) : Welcome(
            "SignUpPasswordError",
            mapOf(
                "score" to score,
                "guessesLog10" to guessesLog10,
                "errorMessage" to errorMessage,
                "numberPasswordErrors" to numberPasswordErrors,
                "timeElapsedMillis" to timeElapsed,
                "source" to analyticSource,
            ),
        )

        object HidePassword : Welcome("HidePassword")

        object ShowPassword : Welcome("ShowPassword")

        object EmailCapture : Welcome("EmailCapture")

        object ForgotPassword : Welcome("ForgotPassword")

        object ForgotPasswordSent : Welcome("ForgotPasswordSent")

        class ForgotPasswordMultiple(forgotPasswordNumberOfClicks: Int) : Welcome("ForgotPasswordMultiple", mapOf("count" to forgotPasswordNumberOfClicks))

        /**
         * A null httpResponseCode is still sent as an "error_code" entry with a null value,
         * because mapOf keeps the key.
         */
        class ForgotPasswordError(errorMessage: String, httpResponseCode: Int?) :
            Welcome("ForgotPasswordError", mapOf("errorMessage" to errorMessage, "error_code" to httpResponseCode))
    }

    /**
     * WifiScan events use target UXAndTechEvent rather than UXEvent.
     */
    sealed class WifiScan(eventName: String, props: Map<String, Any?>? = null) :
        AEvent(
            source = "WifiScan",
            eventName = eventName,
            target = ATarget.UXAndTechEvent,
            props = props,
        ) {
        class UnableToScan(reason: String) :
            WifiScan("UnableToScan", mapOf("reason" to reason))

        /**
         * The leading underscores are needed because a Kotlin identifier cannot start with a
         * digit, while the map keys ("5gSupported", "2gSupported") can. Nullable arguments still
         * produce their keys, with null values.
         */
        class ScanResult(
            _5gSupported: Boolean,
            _2gSupported: Boolean?,
            numNetworks: Int,
            num5gNetworks: Int,
            num2gNetworks: Int,
            phoneUsing5Ghz: Boolean,
            hasSimilar2gNetwork: Boolean?,
            phone5gRssi: Int?,
            phone2gRssi: Int?,
            strongest5gNetworks: List<Int>,
            strongest2gNetworks: List<Int>,
        ) :
            WifiScan(
                "ScanResult", mapOf(
                    "5gSupported" to _5gSupported,
                    "2gSupported" to _2gSupported,
                    "numNetworks" to numNetworks,
                    "num5gNetworks" to num5gNetworks,
                    "num2gNetworks" to num2gNetworks,
                    "phoneUsing5Ghz" to phoneUsing5Ghz,
                    "hasSimilar2gNetwork" to hasSimilar2gNetwork,
                    "phone5gRssi" to phone5gRssi,
                    "phone2gRssi" to phone2gRssi,
                    "strongest5gNetworks" to strongest5gNetworks,
                    "strongest2gNetworks" to strongest2gNetworks
                )
            )
    }

}

package ru.quarevio

/** The wizard's one GraphQL operation; its reply is read under `wizardRun`. */
enum class ExecuteMethodOperation(val operationName: String, val query: String) {
    EXECUTE(
        "WizardRun",
        "mutation WizardRun(\$input: WizardRunInput!) { wizardRun(input: \$input) { sessionId events " +
            "errors { questionId message level } result } }"
    )
}

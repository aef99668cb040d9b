/*
 * Holds a GraphQL selection that auth requests share for a strategy reply: the strategy's
 * descriptors and a result union of success, retry and error.
 */
package ru.quarevio

/**
 * On success the step is one of five step types, each with its own fields; retry and error both
 * carry only the answer's error list with code, message and param.
 */
internal const val STRATEGY_REPLY = """
    strategy { name authType strategyDescriptor stepDescriptor }
    result {
      __typename
      ... on AuthStrategyResultSuccess {
        auth
        answer { events { __typename } linkedAccounts { enabled source } }
        step {
          __typename
          ... on AuthStrategyStepFillPhone { stepId title phoneSuggestion }
          ... on AuthStrategyStepValidatePincode { stepId title phoneNumber resendDelay }
          ... on AuthStrategyStepFillUserInfo { stepId title requestedFields { fieldId suggestedValue required } }
          ... on AuthStrategyStepRequestSocNetImplicit { stepId title socNetId }
          ... on AuthStrategyStepRequestGoogle { stepId title }
        }
      }
      ... on AuthStrategyResultRetry { answer { errors { code message param } } }
      ... on AuthStrategyResultError { answer { errors { code message param } } }
    }
"""

package ru.quarevio

private const val STRATEGY_REPLY = """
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

object AuthStrategyStartQueries {
    const val query = """mutation authStrategyStart(${'$'}type: String!, ${'$'}initialState: AuthStrategyInitialState) {
  authStrategyStart(type: ${'$'}type, initialState: ${'$'}initialState) { $STRATEGY_REPLY }
}"""
}

object AuthStrategyUseQueries {
    const val query = """mutation authStrategyUse(${'$'}method: AuthStrategyUseMethod!, ${'$'}payload: AuthStrategyStepPayload, ${'$'}strategyDescriptor: String!) {
  authStrategyUse(method: ${'$'}method, payload: ${'$'}payload, strategyDescriptor: ${'$'}strategyDescriptor) { $STRATEGY_REPLY }
}"""
}

object AccountInfoQueries {
    const val query = """query accountInfo(${'$'}size: Int!) {
  me { __typename ... on ClientUser { client { id name phone email avatar(size: ${'$'}size) } } }
}"""
}

object ClientDataOperations {
    const val setClientDataValue = """mutation setClientStringValue(${'$'}clientId: String!, ${'$'}key: String!, ${'$'}value: String!) {
  setClientStringValue(clientId: ${'$'}clientId, key: ${'$'}key, value: ${'$'}value) { success }
}"""
}

object SocialNetOperations {
    const val setAccountDataFromSocialNet = """mutation setClientDataFromSocialNet(${'$'}socialNetType: String!, ${'$'}requiredInfo: [String!], ${'$'}force: Boolean!, ${'$'}size: Int!) {
  setClientDataFromSocialNet(socialNetType: ${'$'}socialNetType, requiredInfo: ${'$'}requiredInfo, force: ${'$'}force, size: ${'$'}size) { data { avatar gender } }
}"""
}

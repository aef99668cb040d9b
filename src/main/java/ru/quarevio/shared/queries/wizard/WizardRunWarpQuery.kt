/*
 * Defines the GraphQL wizardRun mutation text, a fixed id and the serializable input types for it;
 * the object holds only constants and runs no logic. Params wraps one WizardInput, which nests
 * WizardParameters, so serialization gives input, then method and parameters, then domain,
 * pserviceId and siteId, matching the non-null wizardRunInput variable. The response selection
 * asks for the session id, typed events, validation errors and a result union. In that union,
 * ShowResult carries a slide node whose methods and questions are expanded through fragments
 * declared after the operation.
 */
package ru.quarevio.shared.queries.wizard

import kotlinx.serialization.Serializable

import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

/**
 * Implements WarpQuery with Params as its variables type, which ties the mutation text and id
 * below to the input classes declared at the end of the object.
 */
object WizardRunWarpQuery : WarpQuery<WizardRunWarpQuery.Params> {
    /**
     * The text ends with the methods, questions and variants fragments. The variants fragment
     * matches the one in WizardDataSourceWarpQuery, and each query string needs its own copy
     * because GraphQL requires a fragment to be defined in the same document that spreads it.
     * Fields are requested per union member with inline fragments, so a consumer reads
     * type-specific fields such as orderId or node only for the member the server returns. The
     * QuestionYandexGeo selection aliases text as label, so those values come back under label.
     * The raw string is not trimmed, so it keeps its indentation and blank lines.
     */
    override val query: String = run {
        // Destructuring a one-element list gives the single name, and the escaped \$ makes the
        // string "$input", which the raw string below interpolates because raw strings skip
        // backslash escapes.
        val (input) = listOf(
            "\$input",
        )

        """
        mutation wizardRunMutation($input: wizardRunInput!) {
          wizardRun(input: $input) {
            sessionId
            events {
              ... on OrderCreatedEvent {
                type
                orderId
                orderHash
                authJwtToken
              }
              ... on ChangeGeoCityEvent {
                type
                geoCity {
                  _id
                }
              }
              ... on OrderInfoNotifyEvent {
                type
                orderId
                orderHash
                authJwtToken
              }
              ... on AuthTokenCreatedEvent {
                type
                token
              }
              ... on ChangeServiceEvent {
                type
                serviceId
                projectId
              }
            }
            errors {
              questionId
              message
              level
            }
            result {
              ... on OkResult {
                type
              }
              ... on EndResult {
                type
              }
              ... on FailResult {
                type
              }
              ... on ShowResult {
                title
                type
                progress
                slideOrdinalIndex
                wizardMeta
                node {
                  ... on SlideNode {
                    id
                    version
                    title
                    type
                    layout
                    methods {
                      ...methods
                    }
                    questions {
                      ...questions
                    }
                  }
                }
                answers {
                  questionId
                  answers
                }
              }
            }
          }
        }
        fragment methods on Method {
          type
          label
          place
        }
        fragment questions on Question {
          type
          id
          title
          checks {
            ... on Check {
              type
              level
              message
            }
          }
          ... on QuestionInfo {
            text
            format
            view {
              isAdditional
              style
              bolded
            }
          }
          ... on QuestionChoice {
            arity
            source
            datasource
            tagsDatasource
            variants {
              ...variants
            }
            view {
              isAdditional
              widget
              showSuggestions
              placeholder
              inputPrefix
              inputPrefixPlaceholder
              boundedByCoords {
                lowerCorner
                upperCorner
              }
              suggestPrompt
            }
            options {
              autoSubmit
            }
          }
          ... on QuestionText {
            multiline
            view {
              isAdditional
              autocomplete
              placeholder
            }
            options {
              maxTextLine
              showLimitTextOn
            }
          }
          ... on QuestionPhone {
            mask
            view {
              isAdditional
              placeholder
            }
          }
          ... on QuestionEmail {
            view {
              isAdditional
              placeholder
            }
          }
          ... on QuestionNumber {
            arity
            view {
              isAdditional
            }
            views {
              index
              autocomplete
              placeholder
              prefix
              suffix
            }
            unitsDeclensions {
              unit
              declensions {
                five
              }
            }
          }
          ... on QuestionDate {
            arity
            view {
              isAdditional
              minDate
              layout
              placeholder
            }
          }
          ... on QuestionTime {
            arity
            views {
              index
              prefix
              placeholder
            }
            view {
              isAdditional
              defaultPlaceholderTime
            }
          }
          ... on QuestionDateTime {
            arity
            views {
              index
              prefix
            }
            view {
              isAdditional
              minDate
              placeholder
              defaultPlaceholderTime
            }
          }
          ... on QuestionCode {
            autosubmit
            destination
            timeout
            variant
            view {
              isAdditional
              autocomplete
              placeholder
            }
          }
          ... on QuestionFile {
            filetype
            arity
          }
          ... on QuestionMap {
            markers {
              label
              lon
              lat
            }
          }
          ... on QuestionSchedule {
            days {
                id
                fullName
            }
            slots {
                start
                end
                fullText
            }
          }
          ... on QuestionYandexGeo {
            label: text
            geoCity {
              name
              uId
              coords {
                lat
                lon
              }
            }
            recentAddresses {
              coords {
                lat
                lon
              }
              precision
              label: text
            }
            coords {
              lat
              lon
            }
            boundedByCoords {
              lowerCorner
              upperCorner
            }
            maxAddressRadius
            precision
          }
        }
        
        fragment variants on Variant {
          id
          label
          format
          comments {
            text
            view {
              format
              style
              position
              color
              size
              glued
              bolded
              tooltip
            }
          }
          icon(format: base64Png) {
            icon
            format
          }
          view {
            isFreeEntry
            placeholder
            bolded
            disableOtherVariants
            freeEntryType
          }
        }
        
        """
    }

    /**
     * ${"$"} produces a literal dollar sign, so the stored id begins with $GQLID followed by the
     * braced value.
     */
    override val id: String = "${"$"}GQLID{37f30b68959e55ade9bf1ca5af225007}"

    /**
     * Serializes to a single key, input, which fills the $input variable declared as
     * wizardRunInput! in the mutation; input is non-null here as well.
     */
    @Serializable
    data class Params(
        val input: WizardInput,
    ) : QueryParams

    /**
     * Becomes the input object: method is a plain string passed through as given, and parameters
     * is nested as a JSON object.
     */
    @Serializable
    data class WizardInput(val method: String, val parameters: WizardParameters)

    /**
     * Holds the nested parameters object; pserviceId and siteId are Int values, so they serialize
     * as JSON numbers, while domain stays a string.
     */
    @Serializable
    data class WizardParameters(
        val domain: String,
        val pserviceId: Int,
        val siteId: Int,
    )
}

package feedback.ui

/**
 * The SDK's root module: its providers (CacheProvider, MapProvider, ...) take it as their owner.
 */
class FeedbackModule

/*
 * Each constant holds a relative API path template, kept in the public template field. Braced
 * placeholders such as {apiVersion}, {appId}, {uid} and {campaignId} mark values to substitute.
 */
package feedback.ui;

public enum ApiEndpoint {
    EMPTY(""),
    GET_CAMPAIGNS("/v{apiVersion}/mobile/campaigns/{appId}?uid={uid}&language={language}"),
    POST_ANSWERS("/v{apiVersion}/mobile/answers?projectId={projectId}"),
    POST_VISITS("/v{apiVersion}/mobile/visits"),
    POST_SCREENSHOTS("/v{apiVersion}/mobile/screenshots"),
    CHECK_ATTRIBUTES("/v{apiVersion}/mobile/campaigns/{appId}/{campaignId}/checkattributes?debug={debug}"),
    GET_TOGGLES("/v{apiVersion}/mobile/toggles/{appId}");
    
    public final String template;

    ApiEndpoint(String str) {
        this.template = str;
    }
}

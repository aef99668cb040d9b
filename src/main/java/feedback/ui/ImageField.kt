/*
 * Shows the image field content with its shared lambda.
 */
package feedback.ui

import androidx.compose.runtime.Composable

@Composable
internal fun ImageFieldCompose() {
    ImageFieldContent(ImageFieldLambdas.imageFieldLambda)
}

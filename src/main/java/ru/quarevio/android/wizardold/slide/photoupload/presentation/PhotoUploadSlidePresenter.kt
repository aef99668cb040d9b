/*
 * Keeps the list of photos attached to a wizard slide's photo question, capped at 10, and keeps a
 * PhotoUploadView in step with it. Photos come from the stored response at construction, from a
 * saved Bundle on restore, and from camera or gallery results. Each new photo goes through
 * addPhoto, which rejects repeats and tells the view. onStart pushes the whole list to the view.
 * getResponses turns the list, plus the views of the slide's other questions, into responses
 * through PhotoActions.
 */
package ru.quarevio.android.wizardold.slide.photoupload.presentation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import ru.quarevio.WizardGlobalInfo
import ru.quarevio.Photo
import ru.quarevio.PhotoActions
import ru.quarevio.PhotoActionsViewProvider
import ru.quarevio.PhotoProvider
import ru.quarevio.PhotoUploadPresenter
import ru.quarevio.PhotoUploadView
import ru.quarevio.QuestionStateListener
import ru.quarevio.QuestionResponse
import ru.quarevio.LegacySlide
import ru.quarevio.SlideHelper
import ru.quarevio.SlideRouter
import ru.quarevio.android.wizardold.objects.KnownQuestions
import ru.quarevio.android.wizardold.objects.LoadingState
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.slide.basephoto.presentation.BasePhotoSlidePresenter
import ru.quarevio.client.R
import ru.quarevio.ifNotNull

class PhotoUploadSlidePresenter(
    view: PhotoUploadView,
    router: SlideRouter,
    private val photoActions: PhotoActions,
    slideHelper: SlideHelper,
    slide: LegacySlide,
    responses: HashMap<String, QuestionResponse>,
    context: WizardGlobalInfo,
    stateListener: QuestionStateListener,
    permissions: PhotoActionsViewProvider,
    private val photoProvider: PhotoProvider
) : BasePhotoSlidePresenter<PhotoUploadView>(view, router, photoActions, slideHelper, slide, responses, context, stateListener, permissions),
    PhotoUploadPresenter {

    /**
     * The getter reads allowsAttach at each call rather than at construction, so it does not
     * matter that allowsAttach is declared further down.
     */
    override val isMultiSelect: Boolean
        get() = allowsAttach


    override val photoQuestionType: Question.Type
        get() = Question.Type.PHOTO

    private val photos: ArrayList<Photo> = ArrayList()

    private val allowsAttach = true

    init {
        // Restore photos already attached to the photo question
        responses[KnownQuestions.PHOTO.id]?.let { response ->
            for (answer in response.items) {
                // Each answer item's value is parsed as a URI, and these start the list; a
                // saved-state restore later replaces them.
                photos.add(Photo(Uri.parse(answer.value)))
            }
        }
    }

    override fun isAnswered(): Boolean {
        // Answered when the photo question is optional or at least one photo is attached. For
        // example, a required question with an empty list gives false.
        return !photoQuestion.requirement.isRequired || photos.isNotEmpty()
    }

    override fun getResponses(): LinkedHashMap<String, QuestionResponse> {
        val questionViews = view.getQuestionViews()
        // Answers to the other questions are read from the rows the fragment has added, not from
        // the stored responses.
        return photoActions.buildResponses(photos, slideData.questions.toList(), questionViews)
    }

    override fun onCameraDataReceived() {
        permissionHelper.reset()

        // cameraUri comes from the base presenter; when it is null the capture cannot be used, so
        // only an error message is shown.
        val uri = cameraUri
        if (uri != null) {
            addPhoto(uri)
        } else {
            ifNotNull(view) { it.showMessage(R.string.error_cant_open_photo) }
        }
    }

    override fun onDeletePhotoClick(photo: Photo) {
        // Only photos still in the list and in PREPARE state can be deleted; any other request is
        // ignored without feedback.
        if (photos.contains(photo) && photo.state == LoadingState.PREPARE) {
            // At exactly 10 the list is at its cap. Removing one leaves 9, so the view is told
            // setAddEnabled(false) to bring back the add tile.
            if (photos.size == 10) {
                ifNotNull(view) { it.setAddEnabled(false) }
            }

            photos.remove(photo)

            ifNotNull(view) { view ->
                view.removePhoto(photo)
                // Deleting the last photo switches the view to its empty state.
                if (photos.isEmpty()) {
                    view.showEmptyState()
                }
            }
        }
    }

    override fun initView() {
        ifNotNull(view) { view ->
            val questions = ArrayList<Question>()
            // The photo question is handled by the grid. Only the slide's other questions get a
            // row, in slide order, each filled with its stored response.
            for (question in slideData.questions) {
                if (question.type != Question.Type.PHOTO) {
                    questions.add(question)
                }
            }

            for (question in questions) {
                view.addQuestionView(question, getResponse(question.id))
            }
        }
    }

    fun addPhoto(uri: Uri) {
        // Any answer already recorded for the photo question is cleared before the list changes.
        listener.resetAnswer(photoQuestion)

        val p = Photo(uri)
        // Repeats are found with contains, that is, by Photo equality; a repeat is not added and
        // only shows a message.
        if (!photos.contains(p)) {
            photos.add(p)
            view.addPhoto(p)

            // Reaching 10 makes the fragment hide the add tile and show the max title.
            if (photos.size >= 10) {
                view.setAddEnabled(true)
            }
        } else {
            view.showMessage(R.string.photo_is_already_attached)
        }
    }

    /** The photo slide's settings are the slide's and its photo question's as they are. */
    override fun prepareSettings() {}

    override fun onPause() {
        permissionHelper.reset()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Uses the same key as onSaveInstanceState; when the list is present it replaces the one
        // built in init.
        savedInstanceState.getParcelableArrayList<Photo>("arg_photo_list")?.also { l ->
            photos.clear()
            photos.addAll(l)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelableArrayList("arg_photo_list", ArrayList(photos))
    }

    override fun onStart() {
        // Sends the full list on every start so a recreated view matches the presenter; the add
        // tile's state follows the 10-photo limit.
        if (photos.isNotEmpty()) {
            view.setPhotos(photos)
            view.setAddEnabled(photos.size >= 10)
        } else {
            view.showEmptyState()
        }
    }

    override fun onGalleryDataReceived(data: Intent?) {
        permissionHelper.reset()

        val clipData = data?.clipData
        // A multiple selection arrives as clipData and a single pick as data; null URIs are
        // dropped. For example, picking 5 with 8 attached and no repeats adds two, and the check
        // at 10 then stops the loop with a message.
        val uris = (if (clipData != null) {
            val c = clipData.itemCount
            (0 until c).map { i -> clipData.getItemAt(i).uri }.toList()
        } else {
            listOf(data?.data)
        }).filterNotNull()

        for (u in uris) {
            if (photos.size == 10) {
                ifNotNull(view) { v ->
                    v.showMessage(R.string.photo_upload_max_title)
                    v.setAddEnabled(true)
                }

                break
            }

            addPhoto(u)
        }
    }

    override fun onAddPhotoClick() {
        // Permissions are requested only while the list is below the limit.
        if (photos.size >= 10) {
            view.showMessage(R.string.photo_upload_max_title)
        } else {
            permissionHelper.requestPermissions(this)
        }
    }
}

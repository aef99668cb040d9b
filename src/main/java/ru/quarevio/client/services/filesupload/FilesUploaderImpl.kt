/*
 * Starts file uploads as WorkManager jobs and reports each upload's progress as a flow of
 * UploadState, stored under the id that the upload call returns. A chat photo is one send job. An
 * account photo is a chain of prepare, send and cleanup jobs. A batch of order files gets one
 * chain per file: images are prepared, sent and cleaned up, while other files are only sent, and
 * the chains are then combined. Observers tied to the process lifecycle turn WorkInfo updates into
 * states, and callers read them through getUploadFlow once the upload call has returned.
 */
package ru.quarevio.client.services.filesupload

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.WorkContinuation
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.quarevio.AccountPhotoObserver
import ru.quarevio.FileUploader
import ru.quarevio.MessengerPhotoObserver
import ru.quarevio.UploadError
import ru.quarevio.UploadState
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.client.services.filesupload.workers.AccountPhotoSendWorker
import ru.quarevio.client.services.filesupload.workers.CleanupWorker
import ru.quarevio.client.services.filesupload.workers.FilesSendWorker
import ru.quarevio.client.services.filesupload.workers.ImagePrepareWorker
import ru.quarevio.client.services.filesupload.workers.MessengerPhotoSendWorker
import ru.quarevio.shared.errortracker.data.ErrorType

class FilesUploaderImpl(private val context: Context) : FileUploader {

	/**
	 * SupervisorJob keeps one failing update coroutine from cancelling the others; the scope is
	 * built the first time a batch update arrives.
	 */
	private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
	/**
	 * Written by the upload methods and read by getUploadFlow, possibly from different threads; a
	 * later upload with the same id overwrites the entry.
	 */
	private val uploadFlows = ConcurrentHashMap<String, Flow<UploadState>>()

	/**
	 * Удаляем временные файлы
	 *
	 * @param arg_temp_files_uri Путь(URI) к временным файлам(скомпрессированным изображениям)
	 */
	private fun enqueueCleanupWork(arg_temp_files_uri: Array<String>): Operation {
		// Enqueued as standalone work rather than chained, so it runs even though the chain that
		// produced the files has failed.
		return WorkManager.getInstance(context).enqueue(
			OneTimeWorkRequestBuilder<CleanupWorker>()
				.setInputData(
					Data.Builder()
						.putStringArray("arg_temp_files_uri", arg_temp_files_uri)
						.build()
				)
				.build()
		)
	}

	override fun uploadDocuments(
		orderId: Long,
		wizardSessionId: String?,
		documents: Map<Uri, FileType>
	): String {
		// Keys are converted to strings; two Uris with the same string form collapse into one
		// entry, and mapKeys keeps the last.
		return uploadFilesByPath(orderId, wizardSessionId, documents.mapKeys { it.key.toString() })
	}

	/**
	 * Загружаем фото в чат
	 *
	 * @param chatId Идентификатор чата
	 * @param sourceImageUri Путь(URI) изображения
	 */
	override fun uploadMessengerPhoto(chatId: String, sourceImageUri: String): String {
		// A random id that has nothing to do with sendRequest.id; it only keys uploadFlows.
		val workId = UUID.randomUUID().toString()
		val stateFlow = MutableStateFlow<UploadState>(UploadState.Idle)
		val inputData = Data.Builder()
			.putString("arg_chat_id", chatId)
			.putString("arg_source_image_uri", sourceImageUri)
			.build()
		// The CONNECTED constraint holds the job until a network is available.
		val sendRequest = OneTimeWorkRequestBuilder<MessengerPhotoSendWorker>()
			.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
				.build())
			.setInputData(inputData)
			.addTag("ru.quarevio.client.services.documentsupload.workers.MessengerPhotoSendWorker")
			.build()
		WorkManager
			.getInstance(context)
			.enqueue(sendRequest)
		// The observer uses the process lifecycle, so it receives updates only while the app is
		// started and gets the latest state when the app returns to the foreground.
		WorkManager
			.getInstance(context)
			.getWorkInfoByIdLiveData(sendRequest.id)
			.observe(ProcessLifecycleOwner.get(), MessengerPhotoObserver(this, workId, stateFlow))
		// Stored after enqueueing, so getUploadFlow finds this flow only once this method has
		// returned.
		uploadFlows[workId] = stateFlow
		return workId
	}

	/**
	 * Загружаем фото в аккаунт пользователя
	 *
	 * @param sourceImageUri Путь(URI) изображения
	 */
	override fun uploadAccountPhoto(sourceImageUri: String): String {
		val workId = UUID.randomUUID().toString()
		val stateFlow = MutableStateFlow<UploadState>(UploadState.Idle)

		// Sends 512 under arg_image_size, where the batch path sends 4096 under the same key.
		val imagePrepareWorkRequest = OneTimeWorkRequestBuilder<ImagePrepareWorker>()
			.setInputData(
				Data.Builder()
					.putString("arg_source_image_uri", sourceImageUri)
					.putInt("arg_image_size", 512)
					.build()
			)
			.build()

		// In a WorkManager chain, each job's output data becomes the next job's input, so the send
		// worker receives what the prepare worker produced. If a job fails, the jobs after it do
		// not run.
		val chain = WorkManager.getInstance(context)
			.beginWith(imagePrepareWorkRequest)
			.then(
				OneTimeWorkRequestBuilder<AccountPhotoSendWorker>()
					.setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
					.build())
					.addTag("ru.quarevio.client.services.documentsupload.workers.AccountPhotoSendWorker")
					.build()
			)
			.then(
				OneTimeWorkRequestBuilder<CleanupWorker>()
					.build()
			)
		chain.enqueue()

		// Observes the WorkInfo list of all three jobs in the chain.
		chain.workInfosLiveData.observe(ProcessLifecycleOwner.get(), AccountPhotoObserver(this, workId, stateFlow))
		uploadFlows[workId] = stateFlow
		return workId
	}

	/**
	 * Подготавливаем и отправляем файлы: изображения перед отправкой проходят подготовку,
	 * остальные файлы отправляются сразу
	 *
	 * @param orderId Id заказа, к которому относятся файлы для загрузки
	 * @param files Путь(URI) к файлам
	 */
	@SuppressLint("EnqueueWork")
	override fun uploadFilesByPath(
		orderId: Long,
		wizardSessionId: String?,
		files: Map<String, FileType>): String {
		// The id is derived from the arguments, so the same order, session and file map give the
		// same id and replace the earlier flow. A null session hashes to 0, the Int sum wraps on
		// overflow, and toInt() below parses the same number back.
		val workId = (orderId.hashCode() + wizardSessionId.hashCode() + files.hashCode()).toString()
		// Each worker receives the batch size under arg_bucket_size.
		val n = files.size
		// Builds one continuation per file. Images get a 1-based index, so the second of three
		// files gets arg_index 2.
		val chain = files.toList().mapIndexed { index, (sourceUri, type) ->
			if (type == FileType.IMAGE) {
				// The unique work name is the source URI. With APPEND_OR_REPLACE, a new chain for
				// a URI that still has pending work runs after that work; if the earlier work
				// failed or was cancelled, the new chain replaces it.
				WorkManager.getInstance(context)
					.beginUniqueWork(
						sourceUri,
						ExistingWorkPolicy.APPEND_OR_REPLACE,
						OneTimeWorkRequestBuilder<ImagePrepareWorker>()
							.setInputData(
								Data.Builder()
									.putString("arg_source_image_uri", sourceUri)
									.putLong("arg_order_id", orderId)
									.putString("arg_file_type", type.apiValue)
									.putInt("arg_image_size", 4096)
									.putInt("arg_upload_id", workId.toInt())
									.putInt("arg_bucket_size", n)
									.putInt("arg_index", index + 1)
									.apply {
										// The key is left out rather than stored as null when
										// there is no session.
										if (wizardSessionId != null)
											putString("arg_wizard_session_id", wizardSessionId)
									}
									.build()
							)
							.build()
					)
					.then(
						OneTimeWorkRequestBuilder<FilesSendWorker>()
							.addTag("ru.quarevio.client.services.documentsupload.workers.FilesSendWorker")
							.build()
					)
					.then(
						OneTimeWorkRequestBuilder<CleanupWorker>()
							.build()
					)
			} else {
				// A non-image is sent directly: there is no prepare or cleanup job, and the URI
				// goes under arg_source_document_uri.
				WorkManager.getInstance(context)
					.beginUniqueWork(
						sourceUri,
						ExistingWorkPolicy.APPEND_OR_REPLACE,
						OneTimeWorkRequestBuilder<FilesSendWorker>()
							.setInputData(
								Data.Builder()
									.putInt("arg_upload_id", workId.toInt())
									.putString("arg_source_document_uri", sourceUri)
									.putString("arg_file_type", type.apiValue)
									.putInt("arg_bucket_size", n)
									.putLong("arg_order_id", orderId)
									.build()
							)
							.addTag("ru.quarevio.client.services.documentsupload.workers.FilesSendWorker")
							.build()
					)
			}
		}
		// tryEmit is used here because this line is not inside a coroutine. The replay cache keeps
		// it, and later states, for collectors that start after this call returns.
		val flow = MutableSharedFlow<UploadState>(replay = Int.MAX_VALUE, extraBufferCapacity = 1)
		flow.tryEmit(UploadState.Idle)
		// URI файлов, успешно загруженных в данной сессии загрузки файлов
		val uploadedUris = mutableSetOf<String>()
		// URI файлов, ошибка загрузки которых уже обработана в данной сессии загрузки файлов
		val processedUris = mutableSetOf<String>()
		// Each update is handled in its own coroutine; one at a time, so a source is seen as
		// uploaded by one of them only and its Uploaded comes before the Done that follows it.
		val updates = Mutex()
		// The combined continuation's LiveData lists the WorkInfos of the jobs in every file's
		// chain.
		val workContinuation = WorkContinuation.combine(chain)
		workContinuation
			.workInfosLiveData
			.observe(ProcessLifecycleOwner.get()) { listWorkInfo ->
				scope.launch { updates.withLock {
					// Only send jobs count toward Uploaded and Done; prepare and cleanup jobs are
					// ignored here.
					val sendInfos = listWorkInfo.filter {
						it.tags.contains("ru.quarevio.client.services.documentsupload.workers.FilesSendWorker")
					}

					sendInfos
						.filter { info -> info.state == WorkInfo.State.SUCCEEDED }
						.forEach { info ->
							val resultFileUri = info.outputData.getString("arg_result_file_uri")
							// -1 stands in when the worker reported no file id.
							val resultFileId = info.outputData.getInt("arg_result_file_id", -1)
							val sourceUri = info.outputData.getString("arg_source_image_uri")
								?: info.outputData.getString("arg_source_document_uri") ?: return@launch
							val source = Uri.parse(sourceUri)
							// Each update lists every succeeded send again, so uploadedUris makes
							// Uploaded fire at most once per source. A source with no result URI
							// is still marked but emits no Uploaded.
							if (!uploadedUris.contains(sourceUri)) {
								if (resultFileUri != null) {
									flow.emit(UploadState.Uploaded(source, resultFileId, resultFileUri))
								}
								uploadedUris.add(sourceUri)
							}
						}

					// For example, with 3 sends where 2 have succeeded and 1 is running, there is
					// no Done, and the failure branch does nothing unless some job has FAILED.
					val successfulSendCount = sendInfos.count { it.state == WorkInfo.State.SUCCEEDED }
					// Done is emitted on every update in which all send infos have succeeded; the first
					// update can come before the work is stored and lists none.
					if (sendInfos.isNotEmpty() && successfulSendCount == sendInfos.size) {
						flow.emit(UploadState.Done)
					} else {
						// Covers every job in the chains, including prepare and cleanup, not only
						// the send jobs.
						val failedInfos = listWorkInfo.filter { it.state == WorkInfo.State.FAILED }
						if (failedInfos.isNotEmpty()) {
							// Picks send failures that name their source.
							val infosGroup = sendInfos.filter {
								it.state == WorkInfo.State.FAILED &&
									(it.outputData.getString("arg_source_image_uri") != null ||
										it.outputData.getString("arg_source_document_uri") != null)
							}
							if (infosGroup.isNotEmpty()) {
								infosGroup.forEach { info ->
									val sourceUri =
										info.outputData.getString("arg_source_image_uri") ?:
										info.outputData.getString("arg_source_document_uri") ?: return@forEach
									// processedUris makes each source report Failed at most once
									// across updates.
									if (processedUris.contains(sourceUri)) return@forEach
									processedUris.add(sourceUri)
									val source = Uri.parse(sourceUri)
									val errorType =
										info.outputData.getString("arg_error_type").let {
											ErrorType.fromName(it.orEmpty())
										}
									// A missing message becomes an empty string rather than null.
									val errorMessage = info.outputData.getString("arg_error_message") ?: ""
									val error = UploadError.Document(errorMessage, errorType)
									flow.emit(UploadState.Failed(source, error))

									// Temporary files the failed send left behind are removed by
									// separate work, since the rest of the chain does not run.
									info.outputData.getStringArray("arg_temp_files_uri")
										?.takeIf { arr ->
											arr.isNotEmpty()
										}
										?.apply { enqueueCleanupWork(this) }

									WorkManager.getInstance(context).cancelWorkById(info.id)
								}
							} else {
								// No send worker reported a failed source, so the failure came from
								// another worker and is reported as an image error.
								failedInfos
									.forEach { info ->
										val sourceUri = info.outputData.getString("arg_source_image_uri")
											?: return@forEach
										// add() returns false when the URI is already present,
										// which checks for a repeat and records the source in one
										// step.
										if (!processedUris.add(sourceUri)) return@forEach
										val source = Uri.parse(sourceUri)
										val errorMessage = info.outputData.getString("arg_error_message")
										val error: UploadError = UploadError.Image(errorMessage)
										flow.emit(UploadState.Failed(source, error))
										// Files the failed worker had already made are removed by separate work too.
										info.outputData.getStringArray("arg_temp_files_uri")
											?.takeIf { arr -> arr.isNotEmpty() }
											?.apply { enqueueCleanupWork(this) }
									}
							}
						}
					}
				} }
			}
		// The observer is registered before enqueueing, so the first update may list no jobs.
		workContinuation.enqueue()
		// Until this line runs, getUploadFlow returns null or the flow of an earlier upload with
		// the same id.
		uploadFlows[workId] = flow
		return workId
	}

	/**
	 * Returns null for an id that no upload method has returned.
	 */
	override fun getUploadFlow(id: String): Flow<UploadState>? = uploadFlows[id]

	/**
	 * The Uri is turned into a string and handled exactly like a string source.
	 */
	override fun uploadAccountPhotoFromUri(uri: Uri): String {
		return uploadAccountPhoto(uri.toString())
	}

}

/*
 * Sends and receives files over an rd protocol session as a stream of chunks. A caller registers a
 * request with sendFileAsync or receiveFileAsync. The receiving side then adds a
 * FileTransmissionSession to the model's sessions map, and the view set up in init reacts to it.
 * That view matches the request against filesToReceive or filesToSend and hands it to either the
 * classic handlers or the experimental handlers. Classic mode works in lock-step: the sender reads
 * one chunk per ack. Experimental mode streams packets on a one-thread executor, limited by a byte
 * window tracked through ackLength. Results reach callers through CompletableFutures whose
 * handlers log the outcome, with log text taken from the companion's string table.
 */
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.remoteDev.util.onTerminationOrNowSafe
import com.jetbrains.rd.framework.protocolOrThrow
import com.jetbrains.rd.ide.model.FileTransmissionChunk
import com.jetbrains.rd.ide.model.FileTransmissionModel
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.FileTransmissionSession
import com.jetbrains.rd.platform.protocol.asRdDispatcher
import com.jetbrains.rd.util.RdDefaultErrorLoggerHolder
import com.jetbrains.rd.util.error
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ExecutionOrder
import com.jetbrains.rd.util.reactive.valueOrDefault
import com.jetbrains.rd.util.threading.asRdScheduler
import com.jetbrains.rdserver.clipboard.sanitiseRemoteFileNameSegment
import kotlinx.coroutines.future.await
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import kotlin.ranges.coerceIn

private val LOG = logger<FileTransmissionHandler>()

/**
 * Allows sending and receiving files over rd session as a stream of chunks.
 */
class FileTransmissionHandler(private val lifetime: Lifetime,
                              private val transmissionModel: FileTransmissionModel) : FileTransmission {

  // Holds the futures of requests this side asked to receive. An entry is removed when the session
  // view fires for its request, or by cleanUpTransmissionMetadata.
  private val filesToReceive = ConcurrentHashMap<FileTransmissionRequest, CompletableFuture<File>>()
  // Holds files registered by sendFileAsync that wait for the peer to open a session. The entry is
  // removed once that session appears, so a later session for the same request finds nothing and
  // is logged as an error.
  private val filesToSend = ConcurrentHashMap<FileTransmissionRequest, Pair<File, CompletableFuture<Unit>>>()

  // Created lazily and used only by the experimental handlers. It has at most one thread, which is
  // dropped after a minute idle. Sequential order runs the queued reads and writes one at a time,
  // in the order they were submitted.
  private val ioScheduler by lazy {
    ThreadPoolExecutor(0, 1, 1, TimeUnit.MINUTES, LinkedBlockingQueue()).asRdScheduler(ExecutionOrder.Sequential)
  }

  // Read anew on each session start, and a missing value means classic mode. The experimental
  // sender ends with an empty chunk whose eof is false, and only handleReceiveExperimental treats
  // that as the end, so both sides need the same mode.
  private val isExperimentalMode: Boolean
    get() = transmissionModel.experimentalMode.valueOrNull ?: false


  // Size in KB from the model, default 512, clamped to 1..1024 and then turned into bytes. For
  // example 2048 becomes 1024, i.e. 1,048,576 bytes, and 0 becomes 1, i.e. 1024 bytes.
  private val chunkSize: Int
    get() {
      val default = 512
      return (transmissionModel.chunkSizeKB.valueOrNull ?: default).coerceIn(1, 1024) * 1024
    }

  // Read buffer size for experimental sends, in bytes. The default of 16 KB gives 16,384, and the
  // same 1..1024 KB clamp applies.
  private val packetSize: Int
    get() {
      val default = 16
      return (transmissionModel.packetSizeKB.valueOrNull ?: default).coerceIn(1, 1024) * 1024
    }

  // Window of unacknowledged bytes for experimental mode, kept as a Long. The default of 1024 KB
  // gives 1,048,576. Values are clamped to 128..16384 KB, so the window is at most 16 MiB.
  private val ackSize: Long
    get() {
      val default = 1024
      return (transmissionModel.ackSizeKB.valueOrNull ?: default).coerceIn(128, 16384) * 1024L
    }

  init {
    // Runs for each entry added to sessions, on either side. sessionLt ends when the entry is
    // removed or when the outer lifetime ends. If the request has a pending future, this side
    // created the session and is the receiver; otherwise the request must be a file registered for
    // sending.
    transmissionModel.sessions.view(lifetime) { sessionLt: Lifetime, request: FileTransmissionRequest, session: FileTransmissionSession ->
      val future = filesToReceive.remove(request)
      if (future == null) {
        // A session for a request that is neither pending to receive nor registered to send is
        // logged and ignored.
        val (file, onFileSent) = filesToSend.remove(request) ?: run {
          // Each log message is fetched from the companion string table through decode, using an
          // index, a salt and this key.
          val key = 24074400133384L.toInt()
          LOG.error(decode(1108414996, 1108423952, key) + request.name + decode(1108414999, 1108420059, key) + request.uuid)
          return@view
        }

        if (isExperimentalMode)
          handleSendExperimental(sessionLt, session, file, onFileSent)
        else
          handleSend(sessionLt, session, request, file, onFileSent)
      } else {
        if (isExperimentalMode)
          handleReceiveExperimental(sessionLt, session, request, future)
        else
          handleReceive(sessionLt, session, request, future)
      }
    }
  }

  // Classic sender. It opens the file, sends the first chunk at once, and then reads and sends one
  // more chunk for every ack the receiver fires. The input stream is closed when the session
  // lifetime ends.
  private fun handleSend(sessionLt: Lifetime,
                         session: FileTransmissionSession,
                         request: FileTransmissionRequest,
                         fileToSend: File,
                         onFileSent: CompletableFuture<Unit>) {
    // If opening the file fails, catchAndTerminateSession fires an eof chunk carrying the error
    // text and fails onFileSent. The close callback is empty because no stream exists yet.
    val stream = catchAndTerminateSession(session, onFileSent, {
      FileInputStream(fileToSend).also { sessionLt.onTermination(it) }
    }) { } ?: return

    // One buffer is reused for every read. sendNext copies the read bytes before firing, so
    // reusing it does not alter chunks already sent.
    val buffer = ByteArray(chunkSize)

    // When the first read already reaches end of file (an empty file), sendNext has finished and
    // no ack subscription is made.
    val hasNext = sendNext(stream, buffer, session, onFileSent)
    if (hasNext) {
      session.ack.advise(sessionLt) { sendNext(stream, buffer, session, onFileSent) }
    }
    sessionLt.onTermination {
      val key = 64459999836684L.toInt()
      LOG.debug(decode(1130633513, -1130639025, key) + request + decode(1130633512, -1130639726, key) + fileToSend)
    }
  }

  // Classic receiver. Chunks are written to a temp file named from the sanitised request name,
  // which is deleted at JVM exit. Each non-eof chunk is acked, which prompts the sender to read
  // its next chunk.
  private fun handleReceive(sessionLt: Lifetime,
                            session: FileTransmissionSession,
                            request: FileTransmissionRequest,
                            onFileReceived: CompletableFuture<File>) {
    val tempFile = FileUtil.createTempFile(sanitiseFileName(request.name),
                                           decode(2109947603, 2109958939, 55858159640020L.toInt()),
                                           /* delete on jvm exit */ true)
    // This stream is closed only by handleReceiveTerminated, when the session lifetime ends.
    val stream = FileOutputStream(tempFile)

    // Writes run on the protocol dispatcher's background scheduler rather than on the protocol
    // thread itself.
    session.chunk.adviseOn(sessionLt, session.protocolOrThrow.scheduler.asRdDispatcher.backgroundScheduler) { chunk ->
      handleReceiveChunk(stream, onFileReceived, tempFile, session, request, chunk)
    }

    // Also runs right away if the lifetime has already ended. Completing a future that has already
    // finished has no effect, so the CancellationException only reaches transfers that never got
    // an eof.
    sessionLt.onTerminationOrNowSafe {
      handleReceiveTerminated(request, onFileReceived, stream)
    }
  }

  // Only registers the file. Sending starts when the peer adds a session for an equal request and
  // the view in init fires. The future completes once the eof chunk is sent, or completes
  // exceptionally on failure.
  override fun sendFileAsync(file: File, request: FileTransmissionRequest): CompletableFuture<Unit> {
    val key = 46702122770312L.toInt()
    LOG.info(decode(-1351582581, -1351606502, key) + request.name + " " + request.uuid +
             decode(-1351582582, 1351602174, key) + file + decode(-1351582587, -1351596233, key))
    val onFileSent = CompletableFuture<Unit>()
    // The handler only logs the result. Callers get onFileSent itself, not the handled stage, so
    // they see the original outcome.
    onFileSent.handleAsync { _, exception -> sendFileCompleted(request, exception) }
    // A second registration for an equal request replaces the first, and the earlier future is
    // then never completed by this class.
    filesToSend[request] = file to onFileSent
    return onFileSent
  }

  override fun receiveFileAsync(request: FileTransmissionRequest): CompletableFuture<File> {
    val key = 64138012201973L.toInt()
    LOG.info(decode(1265594618, 1265591734, key) + request.name + decode(1265594619, 1265592600, key))
    val onFileReceived = CompletableFuture<File>()
    onFileReceived.handleAsync { file, exception -> receiveCompleted(request, file, exception) }
    // Both steps run on the protocol scheduler, immediately if already on it and queued otherwise.
    // The future is stored before the session is added, so the view in init finds it and takes the
    // receive path.
    transmissionModel.protocolOrThrow.scheduler.invokeOrQueue {
      filesToReceive[request] = onFileReceived
      transmissionModel.sessions[request] = FileTransmissionSession()
    }
    return onFileReceived
  }

  /**
   * Same as [receiveFileAsync], but runs cleanup of metadata in case a coroutine cancellation occurs.
   */
  suspend fun receiveFileAsyncCancellable(request: FileTransmissionRequest): File? {
    // await rethrows a CancellationException both when the coroutine is cancelled and when
    // handleReceiveTerminated cancels the future. Either way the session and pending entry are
    // removed and null is returned.
    return try {
      receiveFileAsync(request).await()
    }
    catch (e: CancellationException) {
      cleanUpTransmissionMetadata(request)
      null
    }
  }

  override suspend fun fetchFile(remoteFileSystemIndependentPath: String): File? {
    val key = 10427803758055L.toInt()
    // Asks the peer to start sending the file at this path and returns its request. A null reply
    // means there is nothing to receive, so a warning is logged.
    val request = transmissionModel.fetchFile.startSuspending(lifetime, remoteFileSystemIndependentPath)
    if (request == null) {
      logger<FileTransmissionHandler>().warn(decode(-376860944, -376846275, key) + remoteFileSystemIndependentPath +
                                             decode(-376860943, -376837583, key))
      return null
    }

    // runCatching captures any Throwable, including cancellation, so every failure is turned into
    // a null result.
    val result = runCatching { receiveFileAsync(request).await() }
    val exception = result.exceptionOrNull()
    if (exception != null) {
      logger<FileTransmissionHandler>().debug(decode(-376860948, 376853401, key) + remoteFileSystemIndependentPath, exception)
      cleanUpTransmissionMetadata(request)
    }

    // Cleanup runs on success as well as on failure, so no entry for this request stays in
    // sessions or filesToReceive.
    result.onSuccess {
      logger<FileTransmissionHandler>().debug(decode(-376860942, 376835429, key) + remoteFileSystemIndependentPath +
                                              decode(-376860941, 376843493, key) + it)
      cleanUpTransmissionMetadata(request)
    }

    return result.getOrNull()
  }

  // Removes the session on the protocol scheduler, which ends its lifetime, and drops any pending
  // future. Both steps do nothing if the entry is already gone.
  private fun cleanUpTransmissionMetadata(request: FileTransmissionRequest) {
    transmissionModel.protocolOrThrow.scheduler.invokeOrQueue { transmissionModel.sessions.remove(request) }
    filesToReceive.remove(request)
  }

  // Called from handleAsync on receiveFileAsync's future to log the outcome. exception is non-null
  // exactly when the transfer failed or was cancelled.
  private fun receiveCompleted(request: FileTransmissionRequest, file: File?, exception: Throwable?) {
    val key = 44796082114911L.toInt()
    if (exception != null) {
      LOG.warn(decode(-426790288, 426788249, key) + request.name + " " + request.uuid +
               decode(-426790287, -426775636, key) + exception.message, exception)
    } else {
      LOG.info(decode(-426790282, 426800496, key) + request.name + " " + request.uuid)
    }
  }

  // Counterpart for sends, called from handleAsync on the future returned by sendFileAsync.
  private fun sendFileCompleted(request: FileTransmissionRequest, exception: Throwable?) {
    val key = 59329734567208L.toInt()
    if (exception != null) {
      LOG.warn(decode(-943684085, -943681202, key) + request.name + " " + request.uuid +
               decode(-943684086, -943671538, key) + exception.message, exception)
    } else {
      LOG.info(decode(-943684091, 943659700, key) + request.name + " " + request.uuid + decode(-943684092, 943669224, key))
    }
  }

  // Classic receive step. Every chunk's bytes are written, including the empty payload of the eof
  // chunk. On eof the transfer finishes: with a null error the temp file is the result; otherwise
  // the file is deleted and the future fails. The session is then removed, which ends sessionLt
  // and closes the stream in handleReceiveTerminated.
  private fun handleReceiveChunk(stream: FileOutputStream,
                                 onFileReceived: CompletableFuture<File>,
                                 tempFile: File,
                                 session: FileTransmissionSession,
                                 request: FileTransmissionRequest,
                                 chunk: FileTransmissionChunk) {
    val key = 19931117630171L.toInt()
    stream.write(chunk.bytes)

    if (chunk.eof) {
      val error = chunk.error

      LOG.debug(decode(-1825582595, -1825585567, key) + error)
      if (error == null) {
        onFileReceived.complete(tempFile)
      }
      else {
        // The delete runs on the common pool, and a failure there is only logged.
        CompletableFuture.runAsync {
          val errorLogger = RdDefaultErrorLoggerHolder.defaultErrorLogger
          try {
            tempFile.delete()
          }
          catch (e: Throwable) {
            errorLogger.error(decode(-419146387, 419149075, 67031135434358L.toInt()) + "${e.javaClass.name} ${e.message}", e)
          }
        }
        // The message includes the error text the sender put into its eof chunk.
        onFileReceived.completeExceptionally(IllegalStateException(decode(-1825582598, -1825589659, key) + error))
      }
      transmissionModel.protocolOrThrow.scheduler.invokeOrQueue { transmissionModel.sessions.remove(request) }
    }
    else {
      // Acks only non-eof chunks. Each ack prompts the classic sender to send exactly one more
      // chunk.
      session.ack.fire(Unit)
    }
  }

  // Runs when a classic receive session ends for any reason. It closes the output stream, logging
  // a close failure rather than throwing it, and cancels the future if it has not completed yet.
  private fun handleReceiveTerminated(request: FileTransmissionRequest,
                                      onFileReceived: CompletableFuture<File>,
                                      stream: FileOutputStream) {
    val key = 67309597952355L.toInt()
    LOG.debug(decode(-1129485757, 1129497229, key) + request)
    val errorLogger = RdDefaultErrorLoggerHolder.defaultErrorLogger
    try {
      stream.close()
    }
    catch (e: Throwable) {
      errorLogger.error(decode(-1129485704, 1129482758, key) + "${e.javaClass.name} ${e.message}", e)
    }
    onFileReceived.completeExceptionally(CancellationException())
  }

  // Reads and sends one classic chunk. Returns true while more data may follow, and false at end
  // of file or after a failure.
  private fun sendNext(stream: FileInputStream,
                       buffer: ByteArray,
                       session: FileTransmissionSession,
                       onFileSent: CompletableFuture<Unit>): Boolean {
    return catchAndTerminateSession(session, onFileSent, {
      val bytesRead = stream.read(buffer)
      // At end of file it sends an empty chunk with eof set, closes the stream and completes the
      // send future.
      if (bytesRead < 0) {
        // eof
        session.chunk.fire(FileTransmissionChunk(ByteArray(0), true, null))
        stream.closeQuietly { decode(288076993, -288073166, 63754782627800L.toInt()) }

        onFileSent.complete(Unit)
        false
      }
      else {
        // Copies only the bytes actually read. For example, with a 524,288-byte buffer and 1000
        // bytes left, a 1000-byte chunk is sent.
        val chunkToSend = Arrays.copyOf(buffer, bytesRead)
        session.chunk.fire(FileTransmissionChunk(chunkToSend, false, null))
        true
      }
    }) { stream.closeQuietly { decode(-1855077547, 1855071019, 34323523543118L.toInt()) } } ?: return false

  }

  // Classic failure wrapper, which catches every Throwable. It runs closeStream, sends an eof
  // chunk whose error is the exception class name joined to its message, fails the send future and
  // returns null. The receiver turns that error into an IllegalStateException.
  private inline fun <R> catchAndTerminateSession(session: FileTransmissionSession,
                                                  onFileSent: CompletableFuture<Unit>,
                                                  block: () -> R, closeStream: () -> Unit): R? {
    return try {
      block()
    }
    catch (e: Throwable) {
      closeStream()
      session.chunk.fire(FileTransmissionChunk(byteArrayOf(), true,
                                               e.javaClass.name + decode(131058141, 131052354, 95116476787395L.toInt()) + e.message))
      onFileSent.completeExceptionally(e)
      return null
    }
  }

  // Closes the stream, reporting a failure to the rd default error logger
  private inline fun FileInputStream.closeQuietly(errorPrefix: () -> String) {
    // errorPrefix is inlined and evaluated only when close throws.
    val errorLogger = RdDefaultErrorLoggerHolder.defaultErrorLogger
    try {
      close()
    }
    catch (e: Throwable) {
      errorLogger.error(errorPrefix() + "${e.javaClass.name} ${e.message}", e)
    }
  }

  // Splits the received name into base name and extension, passes each part through
  // sanitiseRemoteFileNameSegment, and joins the two results. The result is used only as the temp
  // file prefix.
  private fun sanitiseFileName(receivedFileName: String): String {
    val baseName = FileUtilRt.getNameWithoutExtension(receivedFileName)
    val extension = FileUtilRt.getExtension(receivedFileName)
    return baseName.sanitiseRemoteFileNameSegment() + "" + extension.sanitiseRemoteFileNameSegment()
  }

  // Experimental sender. Reading starts at once and continues until the unacknowledged bytes
  // exceed ackSize. After that, ackLength updates from the receiver resume it. sentLength and
  // ackPending are one-element arrays so the listener and the queued tasks share the same mutable
  // state.
  private fun handleSendExperimental(
    sessionLt: Lifetime,
    session: FileTransmissionSession,
    fileToSend: File,
    onFileSent: CompletableFuture<Unit>
  ) {

    // This overload catches only IOException, sends an error chunk and fails onFileSent. The
    // stream is then tied to sessionLt, which closes it when the session ends.
    val inputStream = catchAndTerminateSession(session, onFileSent) { FileInputStream(fileToSend) } ?: return
    sessionLt.onTermination(inputStream)

    val buffer = ByteArray(packetSize)
    val sentLength = LongArray(1)
    val ackPending = BooleanArray(1)

    // Resumes only a sender that has stopped to wait, so an ack arriving mid-transfer does not
    // start a second send loop alongside the running one.
    session.ackLength.advise(sessionLt) {
      if (ackPending[0]) sendPacketIfPossible(ackPending, sentLength, session, inputStream, buffer, onFileSent)
    }

    sendPacketIfPossible(ackPending, sentLength, session, inputStream, buffer, onFileSent)
  }

  // Window check. For example, with ackSize 1,048,576, sentLength 1,200,000 and ackLength 100,000,
  // the 1,100,000 unacked bytes exceed the window, so ackPending is set and sending stops. An ack
  // raising ackLength to 1,000,000 leaves 200,000 unacked, and sending resumes.
  private fun sendPacketIfPossible(
    ackPending: BooleanArray,
    sentLength: LongArray,
    session: FileTransmissionSession,
    inputStream: FileInputStream,
    buffer: ByteArray,
    onFileSent: CompletableFuture<Unit>
  ) {
    val unackedBytes = sentLength[0] - session.ackLength.valueOrDefault(0L)
    ackPending[0] = unackedBytes > ackSize
    if (!ackPending[0]) {
      // The read and send run on the sequential ioScheduler. The next window check is posted to
      // the Swing event thread, and the loop continues only while sendPacket reports progress.
      ioScheduler.queue {
        val sent = sendPacket(inputStream, buffer, session, onFileSent, sentLength)
        if (sent) SwingUtilities.invokeLater { sendPacketIfPossible(ackPending, sentLength, session, inputStream, buffer, onFileSent) }

        // A false result means end of file or a handled IOException, and in both cases the input
        // stream is closed here.
        if (!sent) inputStream.closeQuietly { decode(-478267561, 478271273, 10019680441420L.toInt()) }
      }
    }

  }

  // Reads up to packetSize bytes and fires them as one chunk. Returns false at end of file or
  // after a handled IOException, whose null result becomes false through the elvis operator.
  private fun sendPacket(
    inputStream: FileInputStream,
    buffer: ByteArray,
    session: FileTransmissionSession,
    onFileSent: CompletableFuture<Unit>,
    sentLength: LongArray
  ): Boolean {
    return catchAndTerminateSession(session, onFileSent) {
      val bytesRead = inputStream.read(buffer)
      if (bytesRead < 0) {
        // eof
        session.chunk.fire(FileTransmissionChunk(ByteArray(0), false, null))
        onFileSent.complete(Unit)
        false
      }
      else {
        val chunkToSend = buffer.copyOf(bytesRead)
        session.chunk.fire(FileTransmissionChunk(chunkToSend, false, null))
        // Counted only after the chunk is fired. sendPacketIfPossible compares this total with the
        // receiver's ackLength.
        sentLength[0] += bytesRead
        true
      }
    } ?: false

  }

  // Experimental receiver. It creates the temp file and its stream; failure at either step fails
  // the future and removes the session. Chunks are then handled one at a time on ioScheduler. An
  // empty payload ends the transfer; otherwise the bytes are written and acknowledged in steps.
  private fun handleReceiveExperimental(
    sessionLt: Lifetime,
    session: FileTransmissionSession,
    request: FileTransmissionRequest,
    onFileReceived: CompletableFuture<File>
  ) {
    val file = catchAndReportFailure(onFileReceived, request) {
      FileUtil.createTempFile(sanitiseFileName(request.name), decode(2062298872, 2062297026, 107973245160915L.toInt()), /* delete on jvm exit */ true)
    } ?: return
    val stream = catchAndReportFailure(onFileReceived, request) { FileOutputStream(file) } ?: return

    // A one-element array so the chunk handler can keep a running total across calls.
    val bytesWritten = LongArray(1)
    session.chunk.adviseOn(sessionLt, ioScheduler) { chunk ->
      val key = 127485946641716L.toInt()
      val bytes = chunk.bytes

      if (bytes.isEmpty()) {
        // The stream is closed before the session is removed and the future is completed, so the
        // returned file has been fully written. If close fails, catchAndReportFailure has already
        // failed the future.
        catchAndReportFailure(onFileReceived, request) { stream.close() } ?: return@adviseOn
        terminateSession(request)

        val error = chunk.error
        if (error == null) {
          onFileReceived.complete(file)
        }
        else {
          val errorLogger = RdDefaultErrorLoggerHolder.defaultErrorLogger
          try {
            file.delete()
          }
          catch (e: Throwable) {
            errorLogger.error(decode(-1567597009, 1567604305, key) + "${e.javaClass.name} ${e.message}", e)
          }
          // A non-null error means the sender hit an IOException. The partial file is deleted and
          // the future fails with that error text.
          onFileReceived.completeExceptionally(IllegalStateException(decode(-1567597055, 1567609809, key) + error))
        }
        return@adviseOn
      }

      catchAndReportFailure(onFileReceived, request) { stream.write(bytes) } ?: return@adviseOn
      bytesWritten[0] += bytes.size


      // Publishes progress once at least half the window is unacknowledged. For example, with
      // ackSize 1,048,576 and 16,384-byte packets, ackLength is set every 32 packets (524,288
      // bytes).
      if (bytesWritten[0] - session.ackLength.valueOrDefault(0L) >= (ackSize / 2)) {
        session.ackLength.set(bytesWritten[0])
      }
    }
  }

  // Always queued on the protocol scheduler, never run inline. Removing the entry ends that
  // request's session lifetime.
  private fun terminateSession(request: FileTransmissionRequest) {
    transmissionModel.protocolOrThrow.scheduler.queue { transmissionModel.sessions.remove(request) }
  }

  // Catches only IOException. In that case it removes the session, fails the receive future and
  // returns null, so callers stop with the elvis operator; any other Throwable propagates.
  private inline fun <R> catchAndReportFailure(
    onFileReceived: CompletableFuture<File>,
    request: FileTransmissionRequest,
    block: () -> R,
  ) = try {
    block()
  } catch (e: IOException) {
    terminateSession(request)
    onFileReceived.completeExceptionally(e)
    null
  }

  // Experimental failure wrapper, which catches only IOException. It sends an empty-payload chunk
  // carrying the exception text, which handleReceiveExperimental reads as the end with an error.
  // It does not close the stream; callers close it.
  private inline fun <R> catchAndTerminateSession(
    session: FileTransmissionSession,
    onFileSent: CompletableFuture<Unit>,
    block: () -> R,
  ) = try {
    block()
  } catch (e: IOException) {
    session.chunk.fire(FileTransmissionChunk(ByteArray(0), false, e.toString()))
    onFileSent.completeExceptionally(e)
    null
  }

  companion object {
    // Encoded string table and the lazily filled cache of decoded entries
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      // Both arrays have 49 slots, so every slot that decode computes must lie in 0..48. The
      // second call continues filling at the count returned by the first.
      val strings = arrayOfNulls<String>(49)
      val count = unpackStrings("", 8, 46, strings, 0)
      unpackStrings("", 5, 43, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(49)
    }

    // Splits a packed blob into length-prefixed segments and unmasks each of them
    private fun unpackStrings(blob: String, firstLength: Int, seed: Int, out: Array<String?>, start: Int): Int {
      // Walks the blob segment by segment. Each character of a segment is XORed with seed XOR a
      // mask that cycles through seven values by position in the segment. The character that
      // follows a segment gives the next segment's length. Returns the next free slot index.
      var count = start
      var length = firstLength
      var pos = -1
      while (true) {
        pos++
        val chars = blob.substring(pos, pos + length).toCharArray()
        var j = 0
        do {
          val mask = when (j % 7) {
            0 -> 44
            1 -> 98
            2 -> 78
            3 -> 85
            4 -> 115
            5 -> 63
            else -> 77
          }
          chars[j] = (chars[j].code xor (seed xor mask)).toChar()
          j++
        } while (j < chars.size)
        out[count++] = String(chars).intern()
        pos += length
        if (pos >= blob.length) return count
        length = blob[pos].code
      }
    }

    /**
     * Fixed lookup from a byte value to a subtraction offset for decode. Codes outside 0..254 fall
     * to the else branch.
     */
    private fun charOffset(code: Int): Int = when (code) {
      0 -> 128; 1 -> 238; 2 -> 92; 3 -> 94; 4 -> 162; 5 -> 60; 6 -> 0; 7 -> 205
      8 -> 203; 9 -> 195; 10 -> 17; 11 -> 112; 12 -> 208; 13 -> 252; 14 -> 140; 15 -> 152
      16 -> 122; 17 -> 172; 18 -> 196; 19 -> 24; 20 -> 165; 21 -> 186; 22 -> 149; 23 -> 221
      24 -> 167; 25 -> 11; 26 -> 29; 27 -> 176; 28 -> 14; 29 -> 63; 30 -> 151; 31 -> 231
      32 -> 67; 33 -> 212; 34 -> 107; 35 -> 77; 36 -> 163; 37 -> 6; 38 -> 23; 39 -> 192
      40 -> 7; 41 -> 113; 42 -> 59; 43 -> 146; 44 -> 200; 45 -> 201; 46 -> 102; 47 -> 245
      48 -> 226; 49 -> 96; 50 -> 229; 51 -> 103; 52 -> 227; 53 -> 71; 54 -> 160; 55 -> 182
      56 -> 234; 57 -> 213; 58 -> 124; 59 -> 100; 60 -> 20; 61 -> 133; 62 -> 50; 63 -> 84
      64 -> 69; 65 -> 223; 66 -> 87; 67 -> 249; 68 -> 173; 69 -> 187; 70 -> 26; 71 -> 215
      72 -> 83; 73 -> 89; 74 -> 134; 75 -> 18; 76 -> 22; 77 -> 188; 78 -> 34; 79 -> 240
      80 -> 8; 81 -> 175; 82 -> 171; 83 -> 46; 84 -> 61; 85 -> 41; 86 -> 86; 87 -> 209
      88 -> 131; 89 -> 9; 90 -> 79; 91 -> 237; 92 -> 184; 93 -> 80; 94 -> 138; 95 -> 110
      96 -> 232; 97 -> 106; 98 -> 181; 99 -> 82; 100 -> 42; 101 -> 132; 102 -> 15; 103 -> 164
      104 -> 76; 105 -> 217; 106 -> 219; 107 -> 19; 108 -> 135; 109 -> 148; 110 -> 62; 111 -> 230
      112 -> 30; 113 -> 216; 114 -> 104; 115 -> 204; 116 -> 255; 117 -> 121; 118 -> 183; 119 -> 64
      120 -> 101; 121 -> 109; 122 -> 118; 123 -> 16; 124 -> 156; 125 -> 251; 126 -> 246; 127 -> 95
      128 -> 158; 129 -> 179; 130 -> 78; 131 -> 141; 132 -> 236; 133 -> 139; 134 -> 185; 135 -> 70
      136 -> 125; 137 -> 36; 138 -> 105; 139 -> 254; 140 -> 3; 141 -> 174; 142 -> 111; 143 -> 189
      144 -> 253; 145 -> 48; 146 -> 120; 147 -> 97; 148 -> 137; 149 -> 88; 150 -> 250; 151 -> 235
      152 -> 166; 153 -> 43; 154 -> 207; 155 -> 51; 156 -> 93; 157 -> 202; 158 -> 1; 159 -> 81
      160 -> 206; 161 -> 56; 162 -> 38; 163 -> 33; 164 -> 154; 165 -> 147; 166 -> 168; 167 -> 153
      168 -> 241; 169 -> 115; 170 -> 27; 171 -> 25; 172 -> 28; 173 -> 10; 174 -> 145; 175 -> 49
      176 -> 180; 177 -> 53; 178 -> 136; 179 -> 142; 180 -> 4; 181 -> 211; 182 -> 90; 183 -> 72
      184 -> 57; 185 -> 99; 186 -> 214; 187 -> 47; 188 -> 116; 189 -> 199; 190 -> 198; 191 -> 39
      192 -> 91; 193 -> 98; 194 -> 35; 195 -> 54; 196 -> 225; 197 -> 117; 198 -> 2; 199 -> 224
      200 -> 248; 201 -> 85; 202 -> 239; 203 -> 210; 204 -> 126; 205 -> 66; 206 -> 32; 207 -> 129
      208 -> 157; 209 -> 193; 210 -> 190; 211 -> 21; 212 -> 244; 213 -> 74; 214 -> 144; 215 -> 55
      216 -> 40; 217 -> 143; 218 -> 52; 219 -> 119; 220 -> 220; 221 -> 75; 222 -> 155; 223 -> 108
      224 -> 73; 225 -> 233; 226 -> 123; 227 -> 242; 228 -> 114; 229 -> 159; 230 -> 197; 231 -> 161
      232 -> 58; 233 -> 37; 234 -> 130; 235 -> 13; 236 -> 170; 237 -> 177; 238 -> 44; 239 -> 247
      240 -> 65; 241 -> 228; 242 -> 222; 243 -> 150; 244 -> 178; 245 -> 127; 246 -> 12; 247 -> 5
      248 -> 191; 249 -> 31; 250 -> 194; 251 -> 68; 252 -> 45; 253 -> 218; 254 -> 243; else -> 169
    }

    // Decodes an entry of the string table on first use and caches the result
    private fun decode(index: Int, salt: Int, key: Int): String {
      // The slot comes from the low 16 bits of index XOR key XOR a constant. A result is cached
      // per slot, so later calls return the interned string without recomputing it.
      val slot = (index xor key xor 0x6305) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val offset = charOffset(chars[0].code and 0xff)
        val mixed = salt xor key
        // The two starting keys are the low byte and the second byte of salt XOR key, each minus
        // the offset and wrapped into 0..255. For example, a low byte of 10 with an offset of 30
        // gives -20, which becomes 236.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Each key is rotated right by three bits within a byte and then XORed with the
            // character just produced. Every output therefore depends on all earlier characters at
            // the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}

/*
 * Keeps frames in memory keyed by UUID and mirrors them into SharedPreferences as a JSON frame
 * list and a current frame id. Construction loads both keys; with underTest the map starts empty,
 * but the current id is still read from preferences. Every change rewrites both keys at once
 * through persist, so the stored list always matches the map after a call returns.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.rendania.frame.model.Frame
import com.rendania.frame.model.registerLocalDeserializers
import com.rendania.frame.util.AppLog
import java.lang.reflect.Type
import java.util.UUID

@Suppress("unused")
class FrameStore @JvmOverloads constructor(private val context: Context, private val sharedPrefs: SharedPreferences, private val underTest: Boolean = false) {
    companion object {
        const val MAX_FRAMES = 8

        val FRAME_LIST_TYPE: Type =
            object : TypeToken<ArrayList<Frame>>() {}.type

        val GSON: Gson =
            GsonBuilder().registerLocalDeserializers().create()
    }

    private var frames: MutableMap<UUID, Frame>
    var currentFrameId: String?
    val initialFrameCount: Int

    init {
        frames = if (underTest) mutableMapOf() else loadFrames()
        currentFrameId = loadCurrentFrameId()
        // Counts frames right after loading, so three stored frames give 3; later puts and removes
        // leave this value unchanged.
        initialFrameCount = frames.size
    }

    fun getFrames(): List<Frame> {
        return frames.values.toList()
    }

    fun getFrame(frameId: UUID?): Frame? {
        return frames[frameId]
    }

    fun put(frame: Frame) = synchronized(frames) {
        frames[frame.id] = frame
        persist()
    }

    /**
     * Returns true only if a frame with this id existed, and storage is rewritten either way.
     */
    fun remove(frameId: UUID): Boolean = synchronized(frames) {
        val wasRemoved = frames.remove(frameId) != null
        persist()
        wasRemoved
    }

    fun setCurrentFrame(currentFrame: Frame) {
        currentFrameId = currentFrame.id?.toString()
        persist()
    }

    fun replaceAll(frameList: List<Frame>) = synchronized(frames) {
        // associateBy keeps the last frame for a repeated id, so two frames sharing one id leave a
        // single entry.
        val replacement = frameList.associateBy { it.id }
        frames.clear()
        frames.putAll(replacement)
        persist()
    }

    fun clear() = synchronized(frames) {
        frames.clear()
        persist()
    }

    /**
     * Runs the edit on the stored Frame object in place and then persists it; an unknown or null
     * id logs a warning and returns null without writing.
     */
    fun edit(id: UUID?, edit: Frame.() -> Unit): Frame? = synchronized(frames) {
        val wasPresent = frames[id]

        if (wasPresent == null) {
            AppLog.warn("FrameStore", "tried to edit unknown Frame")
            null
        } else {
            edit(wasPresent)
            persist()
            wasPresent
        }
    }

    private fun persist() {
        val editor = sharedPrefs.edit()
        // The map's values are copied into a list and written with FRAME_LIST_TYPE, the same type
        // that loadFrames reads back.
        editor.putString("FrameStore:FrameList", GSON.toJson(frames.values.toMutableList(), FRAME_LIST_TYPE))
        editor.putString("FrameStore:CurrentFrameId", currentFrameId)
        // commit() writes to storage synchronously on the calling thread.
        editor.commit()
    }

    private fun loadFrames(): MutableMap<UUID, Frame> {
        val prefsStr = sharedPrefs.getString("FrameStore:FrameList", null)

        return if (prefsStr != null) {
            try {
                val frames: List<Frame> = GSON.fromJson(prefsStr, FRAME_LIST_TYPE)
                frames.associateBy { it.id }.toMutableMap()
            } catch (e: Exception) {
                AppLog.warnThrowable("FrameStore", "Failed to parse stored frame list", e)
                mutableMapOf()
            }
        } else {
            AppLog.verbose("FrameStore", "Could not read frame list from storage")
            mutableMapOf()
        }
    }

    private fun loadCurrentFrameId(): String? {
        return sharedPrefs.getString("FrameStore:CurrentFrameId", null)
    }
}

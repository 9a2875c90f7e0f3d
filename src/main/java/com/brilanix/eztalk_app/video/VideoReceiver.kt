/*
 * Decodes incoming H.264 frames onto a Surface. Frames are ignored until surface is set. The first
 * key frame holding both SPS and PPS creates and starts a VideoDecoder. That frame and every later
 * one are queued into its codec and drained to the surface. Both onFrameReceived and release work
 * on the codec only while holding decoder.lock, so a frame arriving after release returns without
 * touching the stopped codec.
 */
package com.brilanix.eztalk_app.video

import android.media.MediaCodec
import android.util.Log
import android.view.Surface

import com.brilanix.eztalk_app.bridge.java.VideoCallback
import com.brilanix.eztalk_app.bridge.rust.VideoApi

import unnamed.VideoDecoder

class VideoReceiver : VideoCallback{
    var surface: Surface? = null

    var decoder: VideoDecoder? = null

    private val videoApi: VideoApi = VideoApi()


    /**
     * Unregisters the callback first so no new frames arrive, then stops the codec under
     * decoder.lock. This waits for any frame that is mid-decode, which can take up to about 20 ms
     * of codec waits. Exceptions are printed, not thrown.
     */
    fun release(){
        Log.i("eztalk", "release video receiver.")
        try{
            videoApi.setupVideoCallback(null)
            surface = null
            val decoder = this.decoder
            if(decoder != null){
                synchronized(decoder.lock) {
                    try {
                        decoder.isRunning = false
                        decoder.codec?.stop()
                        decoder.codec?.release()
                        decoder.codec = null

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            this.decoder = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFrameReceived(
        data: ByteArray,
        timestamp: Long,
        isKey: Boolean,
        width: Int,
        height: Int
    ) {
        if (surface == null) return

        // 1. 解码器初始化 (关键帧逻辑)
        if (decoder == null) {
            if (isKey) {
                Log.i("eztalk", "prepare to extract sps/pps from key frame data.")
                // 提取 SPS 和 PPS (简单的 NAL 解析)

                // --- 开始提取 SPS/PPS ---
                var sIndex = -1
                var pIndex = -1
                // PPS 的结束位置：其后下一个 NAL 的起始码，未找到时为数据末尾
                var endOfPps = data.size

                var idx = 0
                // 简单的流式查找策略：一旦找到 SPS(7) 和 PPS(8)，且随后遇到下一个 NAL，就停止
                // (注意：必须确保 idx + 4 < data.size 避免越界)
                while (idx < data.size - 4) {
                    // 检测起始码 (00 00 01 或 00 00 00 01)
                    val isHeader = (data[idx] == 0.toByte() && data[idx + 1] == 0.toByte() && data[idx + 2] == 1.toByte()) ||
                            (data[idx] == 0.toByte() && data[idx + 1] == 0.toByte() && data[idx + 2] == 0.toByte() && data[idx + 3] == 1.toByte())

                    if (isHeader) {
                        // A 4-byte start code also matches as a 3-byte one at idx + 1. For 00 00
                        // 00 01, sIndex or pIndex therefore ends at that later position.
                        val offset = if (data[idx + 2] == 1.toByte()) 3 else 4
                        val type = data[idx + offset].toInt() and 0x1F // 获取 NAL Type

                        if (type == 7) { // SPS
                            sIndex = idx
                        } else if (type == 8) { // PPS
                            pIndex = idx
                        } else if (sIndex != -1 && pIndex != -1) {
                            endOfPps = idx
                            break
                        }
                    }
                    idx++
                }

                // 两者都找到时截取 SPS/PPS 并创建解码器
                if (sIndex != -1 && pIndex != -1) {
                    val spsArray = data.sliceArray(sIndex..pIndex)
                    val ppsArray = data.sliceArray(pIndex until endOfPps)
                    Log.i("eztalk", "extract sps/pps from key frame data success.")

                    val newDecoder = VideoDecoder(width, height, spsArray, ppsArray)
                    decoder = newDecoder
                    newDecoder.start(surface!!)
                }
            } else {
                return
            }
        }

        // 2. 在锁内访问解码器，确保并发安全
        val decoder = this.decoder
        if(decoder != null) {
            synchronized(decoder.lock) {
                if (!decoder.isRunning) return

                // 3. 检查 codec 是否已被销毁
                // 这一步非常关键，防止在解码器停止时尝试操作它
                val codec = decoder.codec ?: return
                try {
                    // Waits up to 10,000 µs for a free input buffer; if none comes, this frame is
                    // dropped.
                    val inputBufferId = codec.dequeueInputBuffer(10000)
                    if (inputBufferId >= 0) {
                        val buffer = codec.getInputBuffer(inputBufferId)
                        buffer?.clear()
                        buffer?.put(data)
                        // The presentation time is wall-clock milliseconds times 1000, in
                        // microseconds: 2,500 ms becomes 2,500,000.
                        codec.queueInputBuffer(inputBufferId, 0, data.size, System.currentTimeMillis() * 1000, 0)
                    }

                    val bufferInfo = MediaCodec.BufferInfo()
                    var outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 10000)

                    // 处理格式改变 (e.g. 宽高变化) 或 解码输出
                    if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT)
                    }

                    while (outputBufferId >= 0) {
                        // 渲染到 Surface
                        codec.releaseOutputBuffer(outputBufferId, decoder.isRunning)
                        outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 0)
                    }
                } catch (e: Exception) {
                    // 捕获异常，防止解码器偶发故障导致崩溃
                    e.printStackTrace()
                }
            }
        }
    }
}

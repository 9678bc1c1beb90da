/*
 * Detects shakes with the accelerometer and notifies registered listeners. Each reading gives a
 * magnitude, a decaying sum of its changes is compared with a threshold taken from settings, and
 * all listeners are called for every reading where the sum exceeds it. refreshSensorState, run at
 * creation and on every listener add or remove, registers the sensor only when shaking is enabled
 * in settings, a listener exists and an accelerometer is present, and reloads gravity and
 * threshold.
 */
package com.prisafen.scrumpoker.control

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.helper.StorageHelper
import java.util.EventListener
import kotlin.math.sqrt

open class ShakeControl(private val context: Context) {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    val accelerometer: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    val listeners: MutableList<ShakeEventListener> = mutableListOf()

    private val sensorListener: SensorEventListener = object : SensorEventListener {

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

        override fun onSensorChanged(event: SensorEvent) {
            if (!enabled) return
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            previousMagnitude = currentMagnitude
            // Length of the acceleration vector, in the sensor's units.
            currentMagnitude = sqrt((x * x + y * y + z * z).toDouble()).toFloat()
            val delta = currentMagnitude - previousMagnitude
            // Decaying sum of magnitude changes; a shake is reported once it exceeds the threshold
            accumulatedDelta = accumulatedDelta * 0.9f + delta
            // Example: with the sum at 0, a magnitude jump from 9.8 to 20 gives 10.2, above
            // threshold 7, so listeners fire; a next reading still at 20 gives 9.18, which fires
            // again.
            if (accumulatedDelta > shakeThreshold) {
                synchronized(this@ShakeControl) {
                    if (listeners.size != 0) {
                        for (listener in listeners) {
                            listener.onShake()
                        }
                    }
                }
            }
        }
    }

    /**
     * Copy of the stored shake setting as of the last refresh.
     */
    private var enabled = false

    val isEnabled: Boolean
        get() = enabled

    private var accumulatedDelta = 0f
    private var currentMagnitude = 0f
    private var previousMagnitude = 0f

    var gravity = SensorManager.GRAVITY_EARTH
        private set
    var shakeThreshold = 7f
        private set

    init {
        // Reads the stored gravity first, so the magnitudes below start from it.
        refreshSensorState()
        accumulatedDelta = 0f
        // Both magnitudes start at the chosen gravity, so the first delta is measured from it
        // rather than from 0.
        previousMagnitude = gravity
        currentMagnitude = previousMagnitude
    }

    fun refreshSensorState() {
        with (sensorManager) {
            // Unregisters first so each call leaves at most one registration, matching current
            // conditions.
            unregisterListener(sensorListener)
            enabled = StorageHelper.getBoolean(context, R.string.settings_shake_key, false)
            if (enabled && listeners.size > 0 && accelerometer != null) registerListener(
                sensorListener,
                accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
        // Stored indices pick entries from the tables below; sensitivity index 1 gives threshold
        // 7, index 2 gives 2.
        val gravityLevelIndex = StorageHelper.getShakeGravity(context)
        gravity = gravityTable[gravityLevelIndex]
        val shakeLevelIndex = StorageHelper.getShakeSensitivity(context)
        shakeThreshold = thresholdTable[shakeLevelIndex]
    }

    /**
     * Listeners change under the same lock that onSensorChanged holds while notifying; the sensor
     * is registered only while at least one listener exists.
     */
    fun registerListener(listener: ShakeEventListener) {
        synchronized(this) {
            listeners.add(listener)
        }
        refreshSensorState()
    }

    fun unregisterListener(listener: ShakeEventListener) {
        synchronized(this) {
            listeners.remove(listener)
        }
        refreshSensorState()
    }

    interface ShakeEventListener : EventListener {
        fun onShake()
    }

    companion object {
        val gravityTable = floatArrayOf(0.0f, SensorManager.GRAVITY_DEATH_STAR_I, SensorManager.GRAVITY_EARTH,
            SensorManager.GRAVITY_JUPITER, SensorManager.GRAVITY_MARS, SensorManager.GRAVITY_MERCURY,
            SensorManager.GRAVITY_MOON, SensorManager.GRAVITY_NEPTUNE, SensorManager.GRAVITY_PLUTO,
            SensorManager.GRAVITY_SATURN, SensorManager.GRAVITY_SUN, SensorManager.GRAVITY_THE_ISLAND,
            SensorManager.GRAVITY_URANUS, SensorManager.GRAVITY_VENUS)

        /**
         * A higher index gives a lower threshold, so smaller shakes count.
         */
        private val thresholdTable = floatArrayOf(9f, 7f, 2f)
    }
}

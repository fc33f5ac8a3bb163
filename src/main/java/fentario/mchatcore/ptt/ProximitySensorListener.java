/*
 * Switches the AudioPlayer between speaker and earpiece from proximity-sensor readings. The two
 * readings it sees are stored in the player's leftVolume (lower) and rightVolume (higher) fields,
 * where -1 means not yet learned.
 */
package fentario.mchatcore.ptt;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximitySensorListener
implements SensorEventListener {
    final AudioPlayer manager;

    ProximitySensorListener(AudioPlayer audioPlayer) {
        this.manager = audioPlayer;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int n) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        // Type 8 is Sensor.TYPE_PROXIMITY; every other sensor is ignored.
        if (sensorEvent.sensor.getType() != 8) return;
        // Learns the lower (near) and higher (far) readings from the first distinct values.
        if (this.manager.leftVolume == -1.0f || this.manager.rightVolume == -1.0f) {
            if (this.manager.rightVolume == -1.0f) {
                this.manager.rightVolume = sensorEvent.values[0];
            } else if (this.manager.rightVolume > sensorEvent.values[0]) {
                this.manager.leftVolume = sensorEvent.values[0];
            } else if (this.manager.rightVolume < sensorEvent.values[0]) {
                this.manager.leftVolume = this.manager.rightVolume;
                this.manager.rightVolume = sensorEvent.values[0];
            }
        }
        // Example: first reading 5 sets rightVolume to 5, then a reading of 0 sets leftVolume to
        // 0. Later readings of 0 select earpiece (false) and any other value selects speaker.
        // Until leftVolume is learned it stays -1, so every real reading selects speaker.
        if (this.manager.leftVolume == sensorEvent.values[0]) {
            this.manager.setSpeakerMode(false);
            return;
        }
        this.manager.setSpeakerMode(true);
    }
}

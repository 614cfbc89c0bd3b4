/*
 * Captures a profile writer, an int code and serializable data, and on run passes all three to
 * DeviceProfileWriter.a, so the call can be handed to an executor as a Runnable.
 */
package profile.runner;

import androidx.profileinstaller.DeviceProfileWriter;

import java.io.Serializable;

public final class ProfileWriterTask implements Runnable {
    public final int code;
    public final Object data;
    public final DeviceProfileWriter writer;

    public ProfileWriterTask(DeviceProfileWriter deviceProfileWriter, int i, Serializable serializable) {
        this.writer = deviceProfileWriter;
        this.code = i;
        this.data = serializable;
    }

    @Override
    public final void run() {
        DeviceProfileWriter.a(this.writer, this.code, this.data);
    }
}

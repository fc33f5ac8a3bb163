package fentario.mchatcore.pushnotification;

/**
 * Body of the thread PushClient.startRegistration starts.
 */
final class PushRegistrationTask implements Runnable {
    final PushClient client;

    PushRegistrationTask(PushClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        this.client.registerIfNeeded();
    }
}

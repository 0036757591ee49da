// Stand-in for part of the camera library's insides: the stream-use-case option of a session.
package session;

import config.ConfigOption;

public final class StreamUseCases {
    public static final ConfigOption OPTION = new ConfigOption("session.streamUseCase");

    private StreamUseCases() {
    }
}

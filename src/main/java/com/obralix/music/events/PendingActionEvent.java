/*
 * Immutable carrier for an action postponed until storage write access is granted. It holds the
 * song and, for a tag edit, the new value of each changed tag field.
 */
package com.obralix.music.events;

import com.obralix.music.data.models.Song;

import org.jaudiotagger.tag.FieldKey;

import java.util.Map;

/**
 * An action held back until the user grants write access to the song's storage (a tag edit:
 * the changed fields by key).
 */
public class PendingActionEvent {
    /**
     * Only the tag-edit action exists.
     */
    public enum Action { EDITAG }

    private final Action action;
    private final Song song;
    /**
     * Tag field to new text; only the keys present are changed.
     */
    private final Map<FieldKey, String> changes;

    public PendingActionEvent(Action action, Song song, Map<FieldKey, String> changes) {
        this.action = action;
        this.song = song;
        this.changes = changes;
    }

    public Action getAction() {
        return action;
    }

    public Song getSong() {
        return song;
    }

    public Map<FieldKey, String> getChanges() {
        return changes;
    }
}

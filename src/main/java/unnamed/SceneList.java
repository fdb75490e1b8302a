/*
 * Hands out GameState objects one at a time through poll. It first walks the chain built by the
 * constructor and moves each polled object onto a recycled chain. Once that first chain is empty,
 * poll cycles through the recycled objects via current and restarts from spare when current runs
 * off the end. insert unlinks an object from wherever it sits and appends it at last.
 */
package unnamed;

// --- Linked list of scenes ---

public final class SceneList {

    public SceneList(GameState[] scenes) {
        // With no scenes, every pointer stays null.
        if (scenes.length < 1) return;

        first = scenes[0];
        last = scenes[scenes.length - 1];

        // prev points to the next higher index and next to the lower one, so the chain runs from
        // scenes[0] to the end through getPrev.
        for (int i = 0; i < scenes.length; i++) {
            if (i < scenes.length - 1)
                scenes[i].setPrev(scenes[i + 1]);
            else
                scenes[i].setPrev(null);

            if (i > 0)
                scenes[i].setNext(scenes[i - 1]);
            else
                scenes[i].setNext(null);
        }
    }

    /**
     * For A, B, C, the first three calls return A, B and C and leave first null, with current and
     * spare on A; later calls return A, B, C, A and so on. Once first is null, this relies on
     * spare having been set by an earlier poll.
     */
    public final GameState poll() {
        GameState result;
        if (first != null) {
            if (first.getPrev() != null)
                first.getPrev().setNext(null);

            GameState next = first.getPrev();
            first.setPrev(null);

            if (recycled != null) {
                first.setNext(recycled);
                recycled.setPrev(first);
            }
            recycled = first;

            if (current == null) current = first;
            if (spare == null)   spare = first;
            if (last == first)   last = null;

            result = first;
            first = next;

        } else {
            result = current;
            if (current == null) {
                current = spare;
                result = current;
            }
            current = current.getPrev();
        }
        return result;
    }

    public final void insert(GameState s) {
        if (s.getNext() != null)
            s.getNext().setPrev(s.getPrev());
        if (s.getPrev() != null)
            s.getPrev().setNext(s.getNext());

        if (current == s)  current  = s.getPrev();
        if (spare == s)    spare    = s.getPrev();
        if (recycled == s) recycled = s.getNext();

        s.setPrev(null);

        // An empty list also takes s as first; the check on last below then links s after the old
        // tail, or leaves next null if there is none.
        if (first == null) {
            first = s;
            s.setNext(null);
        }
        if (last != null) {
            s.setNext(last);
            last.setPrev(s);
        } else {
            s.setNext(null);
        }
        last = s;
    }

    public final GameState getSpare() {
        return spare;
    }

    // --- internals ---
    private GameState first;
    private GameState last;
    private GameState spare;
    private GameState current;
    private GameState recycled;
}

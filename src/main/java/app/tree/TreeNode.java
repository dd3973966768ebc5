/*
 * Base node with a lazily created listener list and empty lifecycle hooks for subclasses; each
 * clone gets its own listener list.
 */
package app.tree;

import java.util.ArrayList;

public abstract class TreeNode implements Cloneable{

    /**
     * Null whenever no listener is registered: created on the first add and dropped after the last
     * remove, so getListeners may return null.
     */
    ArrayList<NodeListener> listeners;


    public TreeNode() {
        listeners = null;
    }

    public abstract boolean isEnabled();


    public interface NodeListener {
        void onAttached(TreeNode node);

        void onDetached(TreeNode node);

        void onUpdated(TreeNode node);

        void onDestroyed(TreeNode node);
    }

    public void onInit() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void addListener(NodeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(NodeListener listener) {

        if (listeners == null) {
            return;
        }

        // Removes only the first equal entry, so a listener added twice needs two removals.
        listeners.remove(listener);

        if (listeners.size() == 0) {
            listeners = null;
        }
    }

    public ArrayList<NodeListener> getListeners() {
        return listeners;
    }

    @Override
    public TreeNode clone() {
        try {

            TreeNode clone = (TreeNode) super.clone();

            // super.clone shares the list reference, so a new list holding the same listener
            // objects is built; adding or removing listeners on one node then leaves the other
            // unchanged.
            if (listeners != null) {

                clone.listeners = new ArrayList<>();

                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    clone.listeners.add(listeners.get(i));
                }
            }


            return clone;
        } catch (CloneNotSupportedException e) {

            throw new AssertionError();
        }
    }

}

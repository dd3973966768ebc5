/*
 * Gives every NodeListener callback an empty body, so subclasses override only the events they
 * need.
 */
package app.tree;

public abstract class NodeListenerAdapter implements TreeNode.NodeListener{



    @Override
    public void onAttached(TreeNode node) {

    }

    @Override
    public void onDetached(TreeNode node) {

    }

    @Override
    public void onUpdated(TreeNode node) {

    }

    @Override
    public void onDestroyed(TreeNode node) {

    }

}

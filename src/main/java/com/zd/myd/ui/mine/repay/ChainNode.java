/*
 * Doubly linked node whose equality and hash code depend only on its key, so two nodes with the
 * same key match in hash-based collections whatever their links are.
 */
package com.zd.myd.ui.mine.repay;

public class ChainNode {
    public String key;

    public ChainNode prev;

    public ChainNode next;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChainNode chainNode = (ChainNode) o;

        return key.equals(chainNode.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}

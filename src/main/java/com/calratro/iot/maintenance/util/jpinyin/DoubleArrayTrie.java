package com.calratro.iot.maintenance.util.jpinyin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Double-array trie over string keys. From a state with base b, character c leads to p = b + c +
 * 1, valid only when check[p] == b. A key's end is the slot p = b itself, whose negative base
 * encodes the value v as -v - 1. The root is slot 0.
 */
public class DoubleArrayTrie {
    /**
     * Two ints per slot, base then check, matching the save and load format.
     */
    private static final int BYTES_PER_ENTRY = 8;
    private static final int BUFFER_SIZE = 16384;
    private int[] check = null;
    private int[] base = null;
    private boolean[] used = null;
    private int size = 0;
    private int capacity = 0;
    /**
     * 0 when fine, -2 when a supplied value is negative, -3 when keys are not sorted.
     */
    int errorCode = 0;
    private int keyCount = 0;
    private int[] keyLengths;
    private List<String> keys;

    /**
     * Value for build
     */
    private int[] values;

    /**
     * Resize array size(capacity)
     *
     * @param newCapacity Target capacity
     * @return new size (capacity)
     */
    private int resize(int newCapacity) {
        int[] base2 = new int[newCapacity];
        int[] check2 = new int[newCapacity];
        boolean used2[] = new boolean[newCapacity];
        if (capacity > 0) {
            System.arraycopy(base, 0, base2, 0, capacity);
            System.arraycopy(check, 0, check2, 0, capacity);
            if (used != null) {
                System.arraycopy(used, 0, used2, 0, capacity);
            }

        }
        base = base2;
        check = check2;
        used = used2;
        capacity = newCapacity;
        return newCapacity;
    }

    /**
     * Find an appropriate base number for some siblings
     *
     * @param siblings siblings to search in
     * @return the base number
     */
    private int placeSiblings(List<Node> siblings) {
        if (errorCode < 0) return 0;
        int begin = 0;
        // With first child value 98 and nextCheckPos 10, pos starts at 98, the first probe is 99,
        // and begin = 99 - 98 = 1.
        int pos = ((siblings.get(0).value + 1 > nextCheckPos) ? siblings.get(0).value + 1 : nextCheckPos) - 1;
        int nonzero_num = 0;
        boolean first = false;
        if (capacity <= pos) {
            resize(pos + 1);
        }
        // continue until an empty cell is found
        outer:
        while (true) {
            ++pos;
            if (capacity <= pos) {
                resize(pos + 1);
            }
            // Occupied slots feed the density heuristic below.
            if (check[pos] != 0) {
                ++nonzero_num;
                continue;
            } else if (!first) {
                // The first free slot seen becomes the lower bound for later searches.
                nextCheckPos = pos;
                first = true;
            }
            // The goal position
            begin = pos - siblings.get(0).value;
            if (capacity <= (begin + siblings.get(siblings.size() - 1).value)) {
                // progress can be zero with extremely ill-formed key set
                double l = (1.05 > 1.0 * keyCount / (progress + 1)) ? 1.05 : 1.0 * keyCount / (progress + 1);
                resize((int) (capacity * l));
            }

            // Two sibling sets may never share a base, since their check values would then be
            // identical.
            if (used[begin]) {
                continue;
            }
            for (int i = 1; i < siblings.size(); ++i) {
                if (check[begin + siblings.get(i).value] != 0) {
                    continue outer;
                }
            }
            break;
        }
        // -- Simple heuristics --
        // if the percentage of non-empty contents in check between current
        // position and the next position is less than several percents, e.g.
        // 95%, the current position has little chance to be a good choice for
        // a base.
        // So we can update next_check_pos to the current position and will
        // not try positions before it again
        if (1.0 * nonzero_num / (pos - nextCheckPos + 1) >= 0.95) {
            nextCheckPos = pos;
        }
        // size stays one past the highest slot in use.
        used[begin] = true;
        size = (size > begin + siblings.get(siblings.size() - 1).value + 1) ? size : begin + siblings.get(siblings.size() - 1).value + 1;
        for (int i = 0; i < siblings.size(); i++) {
            // Slots are claimed before recursing, so child placement treats them as taken.
            check[begin + siblings.get(i).value] = begin;
        }
        for (int i = 0; i < siblings.size(); i++) {
            List<Node> newSiblings = new ArrayList<>();
            if (collectChildren(siblings.get(i), newSiblings) == 0) {
                // A node without children is a key end; its base stores -value - 1, or -keyIndex -
                // 1 without values, so key 5 gets base -6.
                base[begin + siblings.get(i).value] = (values != null) ? (-values[siblings.get(i).start] - 1) : (-siblings.get(i).start - 1);
                // Values must be at least 0; a negative one would look like an inner base, so the
                // build stops with -2.
                if (values != null && (-values[siblings.get(i).start] - 1) >= 0) {
                    errorCode = -2;
                    return 0;
                }
                // Counts leaves placed, used by the growth factor.
                ++progress;
            } else {
                int h = placeSiblings(newSiblings);
                base[begin + siblings.get(i).value] = h;
            }
        }
        return begin;
    }

    /**
     * Count the occupied units
     *
     * @return number of units with a non-empty check value
     */
    public int countOccupied() {
        int count = 0;
        for (int i = 0; i < size; ++i) {
            if (check[i] != 0) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Get the size of the double array
     *
     * @return size
     */
    public int getSize() {
        return size;
    }

    /**
     * Get the size of the total bytes occupied by dawg
     *
     * @return
     */
    public int getByteSize() {
        // For example, 1000 slots take 8000 bytes.
        return size * BYTES_PER_ENTRY;
    }

    /**
     * Get entry byte size
     *
     * @return
     */
    public int getEntryBytes() {
        return BYTES_PER_ENTRY;
    }

    /**
     * Save to a file
     *
     * @param path
     * @throws IOException
     */
    public void save(final String path) throws IOException {
        DataOutputStream out = null;
        try {
            // Writes size pairs big-endian with no header; load derives the count from the file
            // length.
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
            for (int i = 0; i < size; i++) {
                out.writeInt(base[i]);
                out.writeInt(check[i]);
            }
        } finally {
            if (null != out) out.close();
        }
    }

    /**
     * Load from a file
     *
     * @param path
     * @throws IOException
     */
    public void load(final String path) throws IOException {
        DataInputStream in = null;
        try {
            File file = new File(path);
            // A trailing partial entry is ignored: an 8004-byte file yields 1000 slots. Only base
            // and check are restored, which is enough for lookups.
            size = (int) file.length() / BYTES_PER_ENTRY;
            check = new int[size];
            base = new int[size];
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE));
            for (int i = 0; i < size; i++) {
                base[i] = in.readInt();
                check[i] = in.readInt();
            }
        } finally {
            if (null != in) in.close();
        }
    }

    /**
     * Collect all children of some node
     *
     * @param parent   parent node
     * @param children children will be placed in this list
     * @return the number of children
     */
    private int collectChildren(Node parent, List<Node> children) {
        if (errorCode < 0) return 0;
        int prev = 0;
        // Keys in [start, end) must be sorted so the character at this depth never decreases;
        // otherwise the build stops with -3.
        for (int i = parent.start; i < parent.end; ++i) {
            int length = (keyLengths != null) ? keyLengths[i] : keys.get(i).length();
            // Keys shorter than the depth do not reach this node.
            if (length < parent.depth) {
                continue;
            }
            String tmp = keys.get(i);
            // Get the key length
            int cur = 0;
            if (length != parent.depth) {
                // Shifted by one so that value 0 marks a key ending here; 'a' (97) becomes 98.
                cur = tmp.charAt(parent.depth) + 1;
            }
            if (prev > cur) {
                errorCode = -3;
                return 0;
            }
            // The size test creates the first child even when its value is 0.
            if ((cur != prev) || (children.size() == 0)) {
                Node tmpNode = new Node();
                tmpNode.depth = parent.depth + 1;
                tmpNode.value = cur;
                tmpNode.start = i;
                if (children.size() != 0) {
                    // Each child covers a contiguous key range ending where the next one starts.
                    children.get(children.size() - 1).end = i;
                }
                children.add(tmpNode);
                prev = cur;
            }
        }
        if (children.size() != 0) {
            children.get(children.size() - 1).end = parent.end;
        }
        return children.size();
    }

    /**
     * Clear the dawg
     */
    void clear() {
        // keys, keyLengths and values are left as they are.
        check = null;
        base = null;
        used = null;
        capacity = 0;
        size = 0;
    }

    /**
     * Search for the key
     *
     * @param key
     * @return value index of the key, or -1 if not found
     */
    public int lookupIndex(String key) {
        return lookup(key, 0, 0, 0);
    }

    /**
     * Search for the part of key from pos to keyLength, starting at the
     * position defined by nodePos
     *
     * @param key
     * @param pos
     * @param keyLength
     * @param nodePos
     * @return value index of the key, or -1 if not found
     */
    public int lookup(String key, int pos, int keyLength, int nodePos) {
        // A keyLength of 0 or less means the whole key, and a nodePos of 0 or less means the root.
        if (keyLength <= 0) {
            keyLength = key.length();
        }
        if (nodePos <= 0) {
            nodePos = 0;
        }
        int result = -1;
        char[] keyChars = key.toCharArray();
        int b = base[nodePos];
        int p;
        for (int i = pos; i < keyLength; i++) {
            // With root base 1, 'a' (97) leads to slot 99, valid only if check[99] == 1.
            p = b + (int) (keyChars[i]) + 1;
            if (p < check.length && b == check[p]) {
                b = base[p];
            } else {
                return result;
            }
        }
        // After the last character, the key-end slot is b itself.
        p = b;
        int n = base[p];
        if (b == check[p] && n < 0) {
            result = -n - 1;
        }
        return result;
    }

    /**
     * Build the dict from a dict list
     *
     * @return error code, 0 is ok, anyelse means error
     */
    public int build(List<String> key) {
        // Keys must be sorted; without values, a lookup returns the key's index in the list.
        return build(key, null, null, key.size());
    }

    /**
     * Build the dict from a dict list
     *
     * @param key
     * @param _keyLengths
     * @param _values
     * @return error code, 0 is ok, anyelse means error
     */
    public int build(List<String> key, int[] _keyLengths, int[] _values, int _keySize) {
        if ((_keySize > key.size()) || (key == null)) {
            return 0;
        }
        keys = key;
        keyLengths = _keyLengths;
        keyCount = _keySize;
        values = _values;

        //// build
        progress = 0;
        // 2^21 slots, about 8 MiB per int array, before any growth.
        resize(2097152);
        base[0] = 1;
        nextCheckPos = 0;
        Node root_node = new Node();
        root_node.start = 0;
        root_node.end = keyCount;
        root_node.depth = 0;
        List<Node> siblings = new ArrayList<>();
        collectChildren(root_node, siblings);
        // On an empty array the first probe gives begin = 1, equal to base[0], so the returned
        // base needs no storing.
        placeSiblings(siblings);
        // release the memory used only for building
        used = null;
        keys = null;
        return errorCode;
    }

    private int nextCheckPos;
    private int progress;

    /**
     * depth counts characters consumed, value is character + 1 or 0 for a key end, and [start,
     * end) is the key range below the node.
     */
    private static class Node {
        int depth;
        int value;
        int start;
        int end;
    }

    /**
     * Print the double arrays
     */
    public void dump() {
        for (int i = 0; i < size; i++) {
            System.err.println("i: " + i + " [" + base[i] + ", " + check[i] + "]");
        }
    }

    public List<Integer> commonPrefixSearch(String key) {
        return commonPrefixSearch(key, 0, 0, 0);
    }

    /**
     * Get all the common prefix for the key
     *
     * @param key
     * @param pos
     * @param keylen
     * @param nodePos
     * @return
     */
    public List<Integer> commonPrefixSearch(String key, int pos, int keylen, int nodePos) {
        // Returns every key that is a prefix of the searched span, shortest first: keys "a" and
        // "ab" both match "abc".
        if (keylen <= 0) {
            keylen = key.length();
        }
        if (nodePos <= 0) {
            nodePos = 0;
        }
        List<Integer> result = new ArrayList<>();
        char[] keyChars = key.toCharArray();
        int b = base[nodePos];
        int n;
        int p;
        for (int i = pos; i < keylen; i++) {
            p = b;
            // Checks for a key ending here before consuming the next character.
            n = base[p];
            if (b == check[p] && n < 0) {
                result.add(-n - 1);
            }
            p = b + (int) (keyChars[i]) + 1;
            if (p < check.length && b == check[p]) {
                b = base[p];
            } else {
                return result;
            }
        }
        p = b;
        n = base[p];
        if (b == check[p] && n < 0) {
            result.add(-n - 1);
        }

        return result;
    }
}

package unnamed

class LinkedQueue<E> {

    private var head: Node<E>? = null  // Head element
    private var tail: Node<E>? = null  // End element

    /**
     * Add element to end of queue
     * @param element Element
     */
    fun enqueue(element: E) {
        val node = Node(element)

        // An empty queue has head and tail both null. A single node is both head and tail.
        if (head == null) {
            head = node
            tail = node
        } else {                 // Add element to end

            tail!!.next = node
            tail = node

        }
    }

    /**
     * Delete element from queue head
     */
    fun dequeue(): E? {
        // Returns null on an empty queue, and also for a stored null element.
        return head?.let { head ->
            val item = head.value
            this.head = head.next // Next element

            // Clearing tail after the last removal sends the next enqueue to the empty branch.
            if (this.head == null) {
                this.tail = null // Set end empty
            }

            item
        }
    }

    /**
     * Queue nodes
     * @param value Node.value
     */
    private class Node<E>(val value: E?) {
        var next: Node<E>? = null
    }
}

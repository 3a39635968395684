/*
 * Dispatches integer-id events process-wide. Listeners are filed under each id their getEventIds
 * returns. post queues one task per listener on the main looper's Handler, so callbacks run later
 * on the main thread, in registration order. register, unregister and post lock the object around
 * the shared map.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import java.util.LinkedList

object EventBus {

    private val listenersByEvent = SparseArray<LinkedList<EventListener>>(16)
    private val mainHandler = Handler(Looper.getMainLooper())

    @Synchronized
    fun register(listener: EventListener?) {
        if (listener == null) return
        listener.getEventIds()?.forEach { event ->
            var receivers = listenersByEvent.get(event)
            if (receivers == null) {
                receivers = LinkedList<EventListener>()
                listenersByEvent.put(event, receivers)
            }
            // Keeps a listener from getting the same event twice.
            if (!receivers.contains(listener)) {
                receivers.add(listener)
            }
        }
    }

    @Synchronized
    fun unregister(listener: EventListener?) {
        if (listener == null) return
        listener.getEventIds()?.forEach { event ->
            listenersByEvent.get(event)?.removeLastOccurrence(listener)
        }
    }

    @Synchronized
    fun post(event: Int, vararg args: Any?) {
        // Events with no listeners are dropped.
        val receivers = listenersByEvent.get(event) ?: return
        for (receiver in receivers) {
            mainHandler.post(EventDispatchTask(receiver, event, args))
        }
    }

    private class EventDispatchTask(private val listener: EventListener,
                                    private val event: Int,
                                    private val args: Array<out Any?>
    ) : Runnable {

        override fun run() {
            args.apply {
                listener.onEvent(event, *this)
            }
        }
    }

}

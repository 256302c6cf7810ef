package com.draradex.locationengine.core.state;

/**
 * A machine with two states: idle until setTrigger names the caller and event that started it,
 * active until setTrigger(null, null). Each event sent to it goes to the hook of its state.
 *
 * @param <P> the machine this one reports to
 */
public abstract class StateMachine<P extends StateMachine<?>>
{
    protected P parent;

    private String triggerEvent;

    protected StateMachine(P parent)
    {
        this.parent = parent;
    }

    public final void sendEvent(StateMachine caller, String eventType, Object eventObject)
    {
        if (triggerEvent == null)
        {
            onIdleEvent(caller, eventType, eventObject);
        }
        else
        {
            onActiveEvent(caller, eventType, eventObject);
        }
    }

    /**
     * Enters the active state for the event that the caller sent; (null, null) returns to idle.
     */
    protected final void setTrigger(StateMachine caller, String eventType)
    {
        triggerEvent = eventType;
    }

    /**
     * Returns to idle, lets the machine let go of what it holds, and drops the parent.
     */
    public final void destroy()
    {
        setTrigger(null, null);
        onDestroy();
        parent = null;
    }

    protected void onIdleEvent(StateMachine caller, String eventType, Object eventObject)
    {
    }

    protected void onActiveEvent(StateMachine caller, String eventType, Object eventObject)
    {
    }

    protected void onDestroy()
    {
    }
}

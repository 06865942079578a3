package com.ralrito.client;

public final class ApplicationManager extends ManagerBase
{
    // region constructors

    public ApplicationManager()
    {
    }

    /**
     * Keeps nothing itself; the context is passed only to ManagerBase.
     */
    public ApplicationManager(SecurityContext context)
    {
        super(context);
    }

    // endregion

    // region methods

    /**
     * Not implemented; always returns null.
     */
    public ApplicationInstance getApplicationInstance(String instanceId)
    {
        return null;
    }

    // endregion
}

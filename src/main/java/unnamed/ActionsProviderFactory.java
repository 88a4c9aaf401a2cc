package unnamed;

/**
 * Gives NotificationOptions.Builder the actions provider whose binder the built options carry.
 */
public interface ActionsProviderFactory {
    NotificationActionsProvider getActionsProvider();
}

package helpdesk;

/**
 * Stand-in helpdesk server: one area of the back end (start-up and login, work orders, companies, IM, call center ...).
 * Each area is one class in this package whose name ends in "Area"; HelpdeskServer finds it at start and lets it
 * register its paths. An area keeps its data in the Store (seeded from stubs/server/seed*.json).
 */
public interface Area {
    void register(Router router, Store store);
}

package unnamed;

/** An application that puts its components into the registry and takes them out again. */
public interface ComponentAware {
    void attachComponent(ComponentManager manager);

    void detachComponent(ComponentManager manager);
}

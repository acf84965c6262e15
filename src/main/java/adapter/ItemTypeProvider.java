package adapter;

/**
 * An item of a BaseMultiItemQuickAdapter list: its view type picks the layout it is shown with.
 */
public interface ItemTypeProvider {
    int getItemType();
}

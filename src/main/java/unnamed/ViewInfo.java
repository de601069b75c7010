package unnamed;

/**
 * Utility structure for collecting view information:
 * name, source and pipeline of a view, sortable by name
 */
public class ViewInfo implements Comparable {
    public String name = "";
    public String viewOn = null;
    public Container pipeline = null;


    /**
     * Compares by name only; viewOn and pipeline are ignored.
     */
    public int compareByName(final ViewInfo rhs) {
        return name.compareTo(rhs.name);
    }

    /**
     * Needs pipeline to be set. The pipeline container is renamed in place before being added.
     */
    public Document toCreateCommand() {
        Document ret = new Document();
        ret.addField(new Container("create", BsonType.STRING, name));
        ret.addField(new Container("viewOn", BsonType.STRING, viewOn));
        pipeline.setName("pipeline");
        ret.addField(pipeline);
        return ret;
    }

    /**
     * Throws ClassCastException for anything but a ViewInfo.
     */
    @Override
    public int compareTo(Object o) { return compareByName((ViewInfo)o); }
}

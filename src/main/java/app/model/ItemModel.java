package app.model;

/**
 * An option read from one column of tablemakemodeldata: its id and text.
 */
public class ItemModel extends FieldData {
}

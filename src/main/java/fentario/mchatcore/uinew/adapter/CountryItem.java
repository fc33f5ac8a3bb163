package fentario.mchatcore.uinew.adapter;

/**
 * One country row: display name, dialling code and the country's short name (c-name).
 */
public final class CountryItem {
    public String name;
    public int code;
    public String cName;

    public CountryItem(String name, int code, String cName) {
        this.name = name;
        this.code = code;
        this.cName = cName;
    }
}

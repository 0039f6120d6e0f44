/*
 * Holds one gallery image as a mutable bean: a path or URL, a name that is set but has no getter,
 * and a selection flag that starts false.
 */
package co.seldalor.model;

/**
 * One image in the gallery grid: its file path or URL, name, and whether it is selected.
 */
public class Image {

    private String url;
    private String name;
    private boolean checked;

    public Image() {
    }

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

package app.customize;

public class ViewHolder {
}

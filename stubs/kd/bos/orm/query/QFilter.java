// Stands in for the platform's query filter; only equality is used.
package kd.bos.orm.query;

public class QFilter {

	public final String property;
	public final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.value = value;
	}

	public QFilter[] toArray() {
		return new QFilter[] {this};
	}
}

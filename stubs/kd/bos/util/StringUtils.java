// Stands in for the platform's second string utilities, which test strings the same way.
package kd.bos.util;

public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
}

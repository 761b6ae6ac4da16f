// Stand-in for Firebase's ComponentContainer (obfuscated B4.u_2): gives the component of a class.
package B4;

public interface u_2 {
	Object b(Class type);
}

// Stand-in for the crash-reporting kit (not served here): the kit that io.a.a.a.f starts.
package com.a.a;

public class a_2 {
}

// Stand-in for androidx.databinding:databinding-runtime, which no registry here serves: only the
// members the first commit's binding classes call.
package androidx.databinding;

public interface DataBindingComponent {
}

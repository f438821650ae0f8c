// The host's part, in short: runs one mutator of mut25_0_0 on items of a workspace folder.
import com.scenari.m.bdp.item.IHWorkspace
import com.scenari.m.bdp.module.mut.IMutatorKt
import com.scenari.m.bdp.module.mut.KtMutator
import com.scenari.m.bdp.module.save.StreamHandler
import java.io.File

/** Arguments: the mutator's class name, the workspace folder, then the srcUris. */
fun main(args: Array<String>) {
    val mutator = Class.forName("mut25_0_0." + args[0]).getDeclaredConstructor().newInstance() as IMutatorKt
    val wsp = IHWorkspace(File(args[1]))
    val stream = StreamHandler(wsp)
    args.drop(2).forEach { mutator.mutate(it, stream, KtMutator(), wsp) }
}

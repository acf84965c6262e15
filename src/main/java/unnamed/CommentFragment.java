/*
 * Shows a caller-supplied list above a document's comments, all within one scroll view whose
 * end-of-scroll events go to a PostCommentPresenter. The presenter is made in onViewCreated from
 * the docId argument. It loads comment page 1 at once and shows the result; a failed load only
 * shows a network-error toast. showCommentInput and onScrollEnd forward to the presenter and do
 * nothing before it exists.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.forum.ui.ObservableScrollView;

/**
 * A document's comments under a list of its own (the album page's games), in one scrolling page:
 * the first page of comments loads with the page, the next when it is scrolled to its end; the
 * comment input posts a new comment (PostCommentPresenter).
 */
public class CommentFragment extends MessageTabView {
    public RecyclerView.Adapter<?> headerAdapter;
    public EditText commentEditText;
    public PostCommentPresenter presenter;

    /**
     * Only docId goes into the arguments; the header adapter is held as a field of this instance.
     */
    public static CommentFragment newInstance(String docId, RecyclerView.Adapter<?> headerAdapter) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("docId", docId);
        fragment.setArguments(args);
        fragment.headerAdapter = headerAdapter;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView header = view.findViewById(R.id.recycler_view);
        header.setLayoutManager(new LinearLayoutManager(requireContext()));
        header.setNestedScrollingEnabled(false);
        header.setAdapter(headerAdapter);
        String docId = requireArguments().getString("docId");
        presenter = new PostCommentPresenter(requireActivity(), view, docId, null, null);
        ((ObservableScrollView) view).setOnEndScrollListener(this::onScrollEnd);
        presenter.send(presenter.api().comments(docId, 1), d -> presenter.show(d, true),
                e -> ToastHelper.show(requireContext(), R.string.network_error));
    }

    /**
     * Does nothing until onViewCreated has made the presenter.
     */
    public void showCommentInput() {
        if (presenter != null) presenter.showCommentInput();
    }

    public void onScrollEnd(boolean reachEnd) {
        if (presenter != null) presenter.onScrollEnd(reachEnd);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // presenter is set only in onViewCreated, so this relies on the view having been created.
        presenter.onDestroyComments();
    }
}

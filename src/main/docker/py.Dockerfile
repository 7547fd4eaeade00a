FROM python:3.11
ARG name
WORKDIR /
COPY ai/${name}/ ai/
RUN python3 -m py_compile ai/Main.py 2> err
CMD ["python3", "ai/Main.py"]
